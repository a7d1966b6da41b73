/*
 * Binds one Shift to a RecyclerView row, showing its date, time range and tips, and adds edit and
 * delete entries to the row's context menu. The constructor looks up the three text views once and
 * registers itself as the context-menu listener. setShift stores the shift and refreshes the text,
 * and getShift lets a menu handler learn which shift the row holds.
 */
package nl.dorvibex.android.dliverydriver.viewholder;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.format.CurrencyFormat;
import nl.dorvibex.android.dliverydriver.format.DateUtil;

@Keep
public class ShiftViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnCreateContextMenuListener {

    private TextView dateTextView;
    private TextView timeTextView;
    private TextView tipsTextView;
    private View view;

    /**
     * Null until setShift is first called, and populateFromShift reads it.
     */
    private Shift shift;

    public ShiftViewHolder(View view) {
        super(view);
        this.view = view;

        this.dateTextView = (TextView) view.findViewById(R.id.text_view_date);
        this.timeTextView = (TextView) view.findViewById(R.id.text_view_time);
        this.tipsTextView = (TextView) view.findViewById(R.id.text_view_tips);

        this.view.setOnCreateContextMenuListener(this);
    }

    private void populateFromShift() {
        String formattedDate = DateUtil.formatParsedDate("yyyyMMdd", "M-", shift.getBeginDate());

        String formattedBeginTime = DateUtil.formatParsedDate("HHmm", "-S", shift.getBeginTime());
        String formattedEndTime = DateUtil.formatParsedDate("HHmm", "-S", shift.getEndTime());
        // Joins the two times as "begin - end", formatted with the device locale.
        String formattedTime = String.format(Locale.getDefault(), "%1$s - %2$s", formattedBeginTime, formattedEndTime);

        String formattedTips = CurrencyFormat.formatCurrency(shift.getTips());

        dateTextView.setText(formattedDate);
        timeTextView.setText(formattedTime);
        tipsTextView.setText(formattedTips);
    }

    public Shift getShift() {
        return shift;
    }

    public View getView() {
        return view;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Both items use group 0 and order 0, so a menu-item handler must tell edit from delete by
        // these ids.
        contextMenu.add(0, R.id.menu_item_edit, 0, R.string.edit);
        contextMenu.add(0, R.id.menu_item_delete, 0, R.string.delete);
    }

    /**
     * Each call replaces the shift and rewrites all three text views, so a recycled holder keeps
     * no text from its previous row.
     */
    public void setShift(Shift shift) {
        this.shift = shift;
        populateFromShift();
    }
}
