/*
 * Loads themes in a background task and shows them in a single-column list, or sends the user on
 * to the dashboard when none arrive. The task fills myDataset in doInBackground and onPostExecute
 * reads it, so the list is state shared between the two steps. The loading view is shown before
 * the fetch and hidden after it, whether or not themes were found.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.hmo.bns.adapters.ThemeAdapter;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.models.Theme;
import com.example.hmo.bns.models.User;

import java.util.ArrayList;

public class ThemesActivity extends MyAppCompatActivity{

    private RecyclerView mRecyclerView;
    private ScrollView mscroll;
    private StaggeredGridLayoutManager mLayoutManager;
    private ThemeAdapter mAdapter;
    private ArrayList<Theme> myDataset = new ArrayList<>();
    private View loading;
    private Context getActivity() {
        return this;
    }
    private Context context;

    /**
     * Opens the dashboard and finishes this screen, so pressing back does not return here; the
     * view argument is unused, which is why the calls below pass null.
     */
    public void StartGoToTopics(View view) {

        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        loading = findViewById(R.id.loactionfound);
        mRecyclerView = findViewById(R.id.top_bar);
        mscroll = findViewById(R.id.save);
        mscroll.setScrollbarFadingEnabled(false);
context=this;
        // The task is started before User.lastConnect, which runs on the main thread without
        // waiting for the task.
        new loadingTask().execute();


        User.lastConnect(this);
    }

    private class loadingTask extends AsyncTask<String, Integer, String> {



        @Override
        protected String doInBackground(String... params) {

            try {
                myDataset.addAll(DAOG2.getThemes(getActivity()));
                // Only the first theme's topics are followed. Any failure here goes to the catch,
                // including an empty theme list, since get(0) then throws; onPostExecute alone
                // moves on from an empty list.
                Theme.followTopicsFromTheme(myDataset.get(0).getTopics(),context);
                DAOG2.updateUserServerPreferences(context);
            } catch (Exception e){

                // Once themes are loaded, a failure in following topics or updating preferences
                // still moves on to the dashboard.
                if (myDataset.size() > 0) StartGoToTopics(null);
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String success) {

            if (myDataset.size() > 0) {
                // One span, vertical orientation, so the themes form a single
                // column.
                mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mAdapter = new ThemeAdapter(myDataset, context);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                StartGoToTopics(null);
            }
            // Runs in both branches, so the loading view is hidden even when the screen is
            // leaving.
            loading.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {

            loading.setVisibility(View.VISIBLE);
        }
    }

}
