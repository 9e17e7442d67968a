/*
 * Shows one scan whose image bytes, format, type, date and text all arrive as extras on the
 * launching intent. The user can copy the text to the clipboard or share it through the system
 * chooser, and a banner ad is loaded. onCreate sets the content view before init, because init
 * looks the views up and fills them. Pressing back opens MainActivity as a new activity and
 * finishes this one.
 */
package am.qr.barcode.scanner.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ScanInformation extends AppCompatActivity {

    private ImageView ScanImage;
    private TextView BarcodeType;
    private TextView ScanType;
    private TextView ScanDate;
    private TextView ScanData;
    private LinearLayout copyButton;
    private LinearLayout shareButton;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_information);
        ActionBar actionBar = getSupportActionBar();
        // The title colour comes from an HTML font tag; getSupportActionBar returns null when the
        // theme has no action bar, so this line needs a theme that provides one.
        actionBar.setTitle(Html.fromHtml("<font color='#f5f5f5'>Scan Result</font>"));
        init();

        // The Mobile Ads SDK is initialised before the banner request below is built and loaded.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
        mAdView.loadAd(adRequest);

    }

    private void init() {
        ScanData = findViewById(R.id.ScanData);
        ScanDate = findViewById(R.id.ScanDate);
        BarcodeType = findViewById(R.id.barcodeType);
        ScanImage = findViewById(R.id.scanImage);
        ScanType = findViewById(R.id.scanType);
        copyButton = findViewById(R.id.copyButton);
        shareButton = findViewById(R.id.shareButton);
        Intent i = getIntent();
        // The image extra is required, because its length is read on the next line; every caller
        // must put "ScanImage" in the intent.
        byte[] image = i.getByteArrayExtra("ScanImage");
        ScanImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        // Format and type get a label prefix, while the date and data are shown exactly as passed.
        BarcodeType.setText("Format: " + i.getStringExtra("BarcodeType"));
        ScanType.setText("Type: " + i.getStringExtra("ScanType"));
        ScanDate.setText(i.getStringExtra("ScanDate"));
        ScanData.setText(i.getStringExtra("ScanData"));
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the text currently in the data view rather than the intent extra, so the
                // clipboard matches what is on screen.
                ClipData clip = ClipData.newPlainText("ScanResult", ScanData.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ScanInformation.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, ScanData.getText());
                // The chooser asks the user to pick a receiving app each time, even if a default
                // exists.
                startActivity(Intent.createChooser(sharingIntent, "Share result!"));
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // Rather than returning to whatever launched it, this starts MainActivity and finishes
        // this screen so it leaves the back stack.
        Intent i = new Intent(ScanInformation.this,MainActivity.class);
        startActivity(i);
        finish();
    }
}
