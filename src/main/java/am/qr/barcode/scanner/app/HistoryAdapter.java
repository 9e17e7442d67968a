/*
 * Loads all saved scans once from the SQLite helper when it is built and shows them in a list
 * view, newest first. Each row shows the decoded image, the type, the date and the format.
 * Removals change both the database and the in-memory list, then tell the list view to redraw. The
 * list is a snapshot, so scans saved later appear only when a new adapter is built.
 */
package am.qr.barcode.scanner.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    Context context;
    private ScannerDb dbHelper;
    private ArrayList<ScanObject> scanList;
    private ImageView scanImage;
    private TextView scanType;
    private TextView ScanDate;
    private TextView barcodeType;

    public HistoryAdapter(Context context) {
        this.context = context;
        // Each adapter owns its own helper, and the list is read once here in descending id order,
        // since that is how readScans sorts it.
        dbHelper = new ScannerDb(this.context);
        scanList = dbHelper.readScans();
    }

    public ScanObject getScanItem(int index) {
        return scanList.get(index);
    }

    /**
     * Deletes the database row first, using the item while it is still in the list, then removes
     * it, which shifts later positions down by one; for example, after removing index 1 of 3, the
     * old index 2 sits at index 1.
     */
    public void removeItem(int index) {
        dbHelper.removeEntry(scanList.get(index));
        scanList.remove(index);

        this.notifyDataSetChanged();
    }

    public void removeAll() {
        scanList.clear();
        this.notifyDataSetChanged();
        dbHelper.removeAllEntry();
    }

    @Override
    public int getCount() {
        return scanList.size();
    }

    @Override
    public Object getItem(int position) {
        return scanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stops pointing at the same scan after a
        // removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list view offers no recycled row; a recycled row keeps its child
        // views and only gets new content below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.history_row, parent, false);
            Log.d("Convertview", "Was Null");
        }
        // The looked-up views go into fields that are overwritten on every bind, so they only hold
        // the last row drawn.
        scanImage = convertView.findViewById(R.id.scanImage);
        scanType = convertView.findViewById(R.id.scanType);
        ScanDate = convertView.findViewById(R.id.ScanDate);
        barcodeType = convertView.findViewById(R.id.barcodeType);

        // The stored bytes are decoded again on every bind; decodeByteArray returns null for bytes
        // it cannot decode, which leaves the image view empty.
        Bitmap bmp = BitmapFactory
                .decodeByteArray(scanList.get(position).ScanImage, 0, scanList.get(position).ScanImage.length);

        scanImage.setImageBitmap(bmp);
        scanType.setText(scanList.get(position).ScanType);
        ScanDate.setText(scanList.get(position).ScanDate);
        barcodeType.setText(scanList.get(position).BarcodeType);

        return convertView;
    }
}
