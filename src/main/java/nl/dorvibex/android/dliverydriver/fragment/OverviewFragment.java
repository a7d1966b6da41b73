/*
 * Shows the signed-in user's shifts in a RecyclerView fed by OverviewRecyclerAdapter and routes
 * the user's actions on them. The adapter is built in onViewCreated and listens for database
 * changes only between onStart and onStop, so it must exist before onStart runs. A GestureDetector
 * fed from the RecyclerView's touch stream opens a tapped shift and hides or shows the add button
 * while scrolling. Context-menu edit and delete act on the row the adapter recorded on its last
 * long click. Adding a shift starts AddShiftActivity for request code 2, and a result code of 1
 * from it may show the interstitial ad that each onStart preloads.
 */
package nl.dorvibex.android.dliverydriver.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import nl.dorvibex.android.dliverydriver.R;
import nl.dorvibex.android.dliverydriver.Shift;
import nl.dorvibex.android.dliverydriver.activity.AddShiftActivity;
import nl.dorvibex.android.dliverydriver.activity.MainActivity;
import nl.dorvibex.android.dliverydriver.activity.ViewShiftActivity;
import nl.dorvibex.android.dliverydriver.adapter.OverviewRecyclerAdapter;
import nl.dorvibex.android.dliverydriver.format.AdHelper;
import nl.dorvibex.android.dliverydriver.format.DatabaseRefs;

/**
 * The overview fragment that displays all shifts in a RecyclerView to the user.
 * A floating action button can be clicked to add a new shift.
 */
public class OverviewFragment extends Fragment {
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    GestureDetector gestureDetector;

    /**
     * Reversed and stacked from the end, so the adapter's last item is drawn at the top and the
     * list opens there.
     */
    LinearLayoutManager layoutManager;
    InterstitialAd interstitialAd;
    OverviewRecyclerAdapter adapter;

    /**
     * Creates and loads an interstitial ad in the background.
     * It reloads itself when the ad is closed.
     */
    private void loadInterstitialAd() {
        // A new ad object is made on every call, replacing any earlier one, including one that was
        // loaded but not yet shown.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial_overview_fragment));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // After each close a fresh ad is requested, so a later showInterstitialAd call can
                // find one loaded.
                loadInterstitialAd();
            }
        });

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Loading runs in the background; isLoaded stays false until it finishes.
        interstitialAd.loadAd(adRequestBuilder.build());
    }

    /**
     * Opens the View Shift Activity for the given shift.
     * @param shift The shift to open
     */
    private void openShift(Shift shift) {
        Intent intent = new Intent(getActivity(), ViewShiftActivity.class);
        // The whole Shift travels in the intent, so the activity gets its own copy rather than a
        // live database reference.
        intent.putExtra("shift", shift);
        startActivity(intent);
    }

    /**
     * Shows an interstitial ad when one is loaded. Otherwise,
     * it will simply not show an ad.
     */
    private void showInterstitialAd() {
        // When no ad is ready the chance is skipped, not queued for later.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("DliveryDriver", "showFullScreenAd: Ad wasn't loaded yet.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the add button's startActivityForResult; any other result code
        // from that activity shows no ad.
        if (requestCode == 2 &&
                resultCode == 1) {

            // Shows an ad when the ads are enabled.
            if (AdHelper.isAdsEnabled(getActivity())) {
                showInterstitialAd();
            }
        }
    }

    /**
     * Opens the View Shift Activity to edit the given shift.
     */
    private void editShift(Shift shift) {
        Intent editIntent = new Intent(getActivity(), ViewShiftActivity.class);
        // This action is the only difference from openShift, which starts the same activity with
        // no action.
        editIntent.setAction("edit_shift");
        editIntent.putExtra("shift", shift);
        startActivity(editIntent);
    }

    /**
     * Asks for confirmation and deletes the shift when confirmed.
     */
    private void confirmDelete(final Shift shift) {
        new AlertDialog.Builder(getActivity())
                .setMessage("Delete shift?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The shift is deleted only from the positive button; dismissing or
                        // cancelling leaves it in place.
                        DatabaseRefs.deleteShift(shift);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) { /* Nothing */ }
                })
                .show();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        // Set by the adapter's long-click listener and never reset here, so it stays on the last
        // long-clicked row, or NO_POSITION before any long click.
        int selectedPosition = adapter.getSelectedPosition();
        switch(item.getItemId()) {
            case R.id.menu_item_delete:
                if(selectedPosition != RecyclerView.NO_POSITION) {
                    confirmDelete((Shift) adapter.getItem(selectedPosition));
                    result = true;
                }
                break;
            case R.id.menu_item_edit:
                if(selectedPosition != RecyclerView.NO_POSITION) {
                    editShift((Shift) adapter.getItem(selectedPosition));
                    result = true;
                }
                break;
            // Menu items other than edit and delete are left to the default handling.
            default: result = super.onContextItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overview, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on each start because every call replaces the ad object.
        loadInterstitialAd();
        // Must be paired with stopListening in onStop so the adapter does not keep receiving
        // database updates while the fragment is stopped.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.stopListening();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs every time the view is created, before the first ad is loaded in onStart.
        MobileAds.initialize(getActivity(), getResources().getString(R.string.admob_app_id));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        addButton = (FloatingActionButton) view.findViewById(R.id.floating_action_button);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        // A NullPointerException while building the adapter is treated as having no signed-in
        // user. The user is signed out and in again, and the adapter is built for the new user.
        try {
            adapter = new OverviewRecyclerAdapter();
        } catch(NullPointerException e) {
            ((MainActivity) getActivity()).signOut();
            adapter = new OverviewRecyclerAdapter();
        }

        // The detector only sees events passed in by the item touch listener below.
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives distanceY as the previous y minus the current y, so a
                // finger moving from y=500 to y=480 gives 20, which hides the button; moving back
                // down shows it.
                if (distanceY > 0 && addButton.getVisibility() == View.VISIBLE) {
                    addButton.hide();
                } else if (distanceY < 0 && addButton.getVisibility() != View.VISIBLE) {
                    addButton.show();
                }
                // Scrolls are not consumed, so the list keeps scrolling normally.
                return false;
            }


            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The click sound is played by hand because taps are handled here, not by a view
                // click listener.
                AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                am.playSoundEffect(AudioManager.FX_KEY_CLICK);

                boolean result = false;
                // A tap outside any row, or on a row with no adapter position yet, does nothing and
                // is not consumed.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && recyclerView.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                    openShift((Shift) adapter.getItem(recyclerView.getChildAdapterPosition(child)));
                    result = true;
                }
                return result;
            }
        });

        // Lets the RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every intercepted event goes to the detector, which fires the scroll and tap
                // callbacks above.
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) { /* Nothing */ }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { /* Nothing */ }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(getActivity(), AddShiftActivity.class);
                // The request code 2 is what onActivityResult checks before showing an ad.
                startActivityForResult(addIntent, 2);
            }
        });
    }
}
