/*
 * Robolectric tests that drive MainActivity and ScanInformation through their views, listeners and
 * started intents, checking the history list, the camera decode path and the result screen's
 * actions. startWith writes rows through ScannerDb before the activity is created, so the list
 * loads them. openSavedScan taps the first row and builds ScanInformation from the intent that
 * MainActivity started. The scan helper feeds a picture back as the camera result. Many assertions
 * also read the database directly, checking what was saved as well as what is shown.
 */
package am.qr.barcode.scanner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScannerAppTest {
    private static final String DATA = "4006381333931";
    /**
     * This uses the same application context as the activities, so rows written here are the ones
     * MainActivity loads, and deletions made by the activity show up in readScans.
     */
    private final ScannerDb db = new ScannerDb(RuntimeEnvironment.getApplication());

    /**
     * Each argument becomes one row, written in the order given, and each row gets the bytes of a
     * blank 2x2 PNG as its image. The activity is set up only after the loop, so onCreate finds
     * every row.
     */
    private MainActivity startWith(String... scans) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (String data : scans) {
            ScanObject scan = new ScanObject();
            scan.ScanImage = png.toByteArray();
            scan.BarcodeType = "EAN_13";
            scan.ScanType = "PRODUCT";
            scan.ScanDate = "date of " + data;
            scan.ScanData = data;
            db.makeScanEntry(scan);
        }
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static ListView list(Activity main) {
        return main.findViewById(R.id.historyList);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private ScanInformation openSavedScan() {
        MainActivity main = startWith(DATA);
        // This reaches the item click listener at position 0. Because showScan finishes the
        // activity, isFinishing must then be true.
        list(main).performItemClick(null, 0, 0);
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(ScanInformation.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The picture is delivered to onActivityResult as an OK result for the captured camera intent.
     * The next started intent is the ScanInformation intent, or null when nothing decoded.
     */
    private Intent scan(Bitmap picture) {
        MainActivity main = startWith();
        main.findViewById(R.id.scanButton).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startListsScansNewestFirst() {
        // "older" is written before "newer", so finding "newer" at position 0 shows that the list
        // reverses insertion order.
        assertEquals("newer", ((ScanObject) list(startWith("older", "newer")).getItemAtPosition(0)).ScanData);
    }

    @Test
    public void scanSavesAndShowsDecodedQrCode() throws Exception {
        String url = "https://example.com/scan";
        // Every set module of the 200x200 matrix is painted opaque black and every other pixel
        // opaque white, giving the decoder a clean image. The URL text should be classified as
        // URI.
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        Intent shown = scan(picture);
        assertEquals(url, db.readScans().get(0).ScanData);
        assertEquals("QR_CODE", shown.getStringExtra("BarcodeType"));
        assertEquals("URI", shown.getStringExtra("ScanType"));
        assertEquals(url, shown.getStringExtra("ScanData"));
    }

    @Test
    public void scanWithoutBarcodeSavesNothing() {
        // A freshly created ARGB_8888 bitmap has all pixels zero and no pattern, so decoding fails
        // and only the toast appears.
        scan(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertEquals("No barcode found", ShadowToast.getTextOfLatestToast());
        assertTrue(db.readScans().isEmpty());
    }

    @Test
    public void resultShowsTheScan() {
        ScanInformation result = openSavedScan();
        View screen = result.findViewById(android.R.id.content);
        assertEquals("Scan Result", result.getActionBar().getTitle().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.scanImage)).getDrawable());
        // The four view texts are joined with spaces, so one assertion checks the labelled format,
        // labelled type, date and data together.
        assertEquals("Format: EAN_13 Type: PRODUCT date of " + DATA + " " + DATA, text(screen, R.id.barcodeType) + " "
                + text(screen, R.id.scanType) + " " + text(screen, R.id.ScanDate) + " " + text(screen, R.id.ScanData));
    }

    @Test
    public void copyPutsTextOnClipboard() {
        ScanInformation result = openSavedScan();
        result.findViewById(R.id.copyButton).performClick();
        ClipboardManager clipboard = result.getSystemService(ClipboardManager.class);
        assertEquals(DATA, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTextInChooser() {
        ScanInformation result = openSavedScan();
        result.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals("Share result!", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        assertEquals(DATA, send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void backOpensHistoryAfresh() {
        ScanInformation result = openSavedScan();
        // Back is expected to finish the result screen and start MainActivity again. A count of 1
        // shows that the seeded row loads into the new list.
        result.onBackPressed();
        assertTrue(result.isFinishing());
        Intent history = shadowOf(result).getNextStartedActivity();
        assertEquals(1, list(Robolectric.buildActivity(MainActivity.class, history).setup().get()).getCount());
    }

    @Test
    public void rowShowsScan() {
        ListView list = list(startWith(DATA));
        // A null convertView makes the adapter build a new row view.
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.scanImage)).getDrawable());
        assertEquals("PRODUCT date of " + DATA + " EAN_13",
                text(row, R.id.scanType) + " " + text(row, R.id.ScanDate) + " " + text(row, R.id.barcodeType));
    }

    @Test
    public void longPressDeletesOneScan() {
        ListView list = list(startWith("older", "newer"));
        // Position 0 holds "newer", so after the delete only "older" should remain in both the
        // list and the database.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getCount());
        assertEquals("older", db.readScans().get(0).ScanData);
    }

    @Test
    public void clearEmptiesHistory() {
        MainActivity main = startWith(DATA);
        main.findViewById(R.id.clearButton).performClick();
        assertEquals(0, list(main).getCount());
        assertTrue(db.readScans().isEmpty());
    }
}
