/*
 * Shows the saved scan history in a list and uses the camera app to photograph a barcode, which it
 * decodes with ZXing. A decoded picture is stored through ScannerDb as a ScanObject holding its
 * PNG bytes, format, parsed type, text and timestamp, and is then shown in ScanInformation.
 * Tapping a history row shows the saved ScanObject the same way. Both paths end in showScan, which
 * also finishes this activity.
 */
package am.qr.barcode.scanner.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    /**
     * The camera request is started under this code, and onActivityResult compares against it to
     * ignore any other result.
     */
    private static final int CAMERA_REQUEST = 1;
    private HistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        historyAdapter = new HistoryAdapter(this);
        ListView historyList = findViewById(R.id.historyList);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener((parent, view, position, id) ->
                showScan(historyAdapter.getScanItem(position)));
        // Returning true consumes the long press, so it deletes the row without also firing the
        // item click that would open the scan.
        historyList.setOnItemLongClickListener((parent, view, position, id) -> {
            historyAdapter.removeItem(position);
            return true;
        });
        findViewById(R.id.clearButton).setOnClickListener(v -> historyAdapter.removeAll());
        // No output URI is passed, so the camera app returns only a small Bitmap thumbnail in the
        // "data" extra, which onActivityResult reads.
        findViewById(R.id.scanButton).setOnClickListener(v ->
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns here before data is touched, since data may then carry no
        // picture.
        if (requestCode != CAMERA_REQUEST || resultCode != RESULT_OK) {
            return;
        }
        Bitmap picture = data.getParcelableExtra("data");
        int width = picture.getWidth();
        int height = picture.getHeight();
        // Holds one ARGB int per pixel in row-major order, so a 200x200 picture needs 40000
        // entries; a stride equal to width leaves no gap between rows.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // The reader tries every format it supports and throws NotFoundException when none
            // matches, so the steps below run only after a successful decode.
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            ScanObject scan = new ScanObject();
            scan.ScanImage = png.toByteArray();
            scan.BarcodeType = result.getBarcodeFormat().toString();
            // The raw text is classified by its content; for example, a web address becomes URI.
            scan.ScanType = ResultParser.parseResult(result).getType().toString();
            scan.ScanData = result.getText();
            // The timestamp is stored as text in local time, in the pattern year-month-day
            // hour:minute:second.
            scan.ScanDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            new ScannerDb(this).makeScanEntry(scan);
            showScan(scan);
        } catch (NotFoundException e) {
            Toast.makeText(this, "No barcode found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each ScanObject field is sent as a separate extra under its own field name, and this
     * activity then finishes.
     */
    private void showScan(ScanObject scan) {
        Intent i = new Intent(this, ScanInformation.class);
        i.putExtra("ScanImage", scan.ScanImage);
        i.putExtra("BarcodeType", scan.BarcodeType);
        i.putExtra("ScanType", scan.ScanType);
        i.putExtra("ScanDate", scan.ScanDate);
        i.putExtra("ScanData", scan.ScanData);
        startActivity(i);
        finish();
    }
}
