package nl.dorvibex.android.dliverydriver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.format.AuthUtil;
import nl.dorvibex.android.dliverydriver.format.DatabaseRefs;
import nl.dorvibex.android.dliverydriver.viewholder.ShiftViewHolder;

/**
 * Adapter that fetches all shift data of the user from the Firebase Database and
 * shows it in a RecyclerView.
 * <p/>
 * Creates the ViewHolders and binds the shift data to them.
 * <p/>
 * Also keeps track of the position of an item upon a long click in the RecyclerView.
 */
public class OverviewRecyclerAdapter extends FirebaseRecyclerAdapter {
    /* The position of the element the user performed a long click on. */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Builds the adapter's options from the current user's node under "users/", read as Shift
     * objects. Any failure here propagates to the caller, which signs the user out on a
     * NullPointerException.
     */
    public OverviewRecyclerAdapter() {
        super(new FirebaseRecyclerOptions.Builder<Shift>()
                .setQuery(DatabaseRefs.dbReference("users/" + AuthUtil.currentUserId()), Shift.class)
                .build());
    }

    /**
     * Inflates and creates the view holder for every shift of the user.
     * @param parent The view group
     * @param viewType Integer that defines the view type for multi-view
     * @return The inflated ShiftViewHolder
     */
    public ShiftViewHolder createShiftViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_clickable, parent, false);
        return new ShiftViewHolder(view);
    }

    /**
     * Bridges the library's untyped bind callback to bindShift; every holder comes from
     * createShiftViewHolder, so the casts hold as long as only Shift items are bound.
     */
    @Override
    protected void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final Object item) {
        bindShift((ShiftViewHolder) holder, position, (Shift) item);
    }

    /**
     * A custom method to bind the shift data to the ViewHolder.
     * @param holder The ViewHolder to set data on
     * @param position The adapter position
     * @param shift The shift data to bind
     */
    protected void bindShift(final ShiftViewHolder holder,
                             final int position,
                             final Shift shift) {
        holder.setShift(shift);
        // A fresh listener is set on each bind, so a recycled view never keeps the listener of the
        // item it showed before.
        holder.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Reads the holder's position at click time rather than the captured position,
                // which can be stale after inserts or removals; it may be
                // RecyclerView.NO_POSITION.
                setSelectedPosition(holder.getAdapterPosition());
                // Returning false leaves the long click unconsumed, so the context menu still
                // opens after the position has been recorded.
                return false;
            }
        });
    }

    /**
     * Returns RecyclerView.NO_POSITION until an item has been long-clicked.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createShiftViewHolder(parent, viewType);
    }
}
