package com.example.hmo.bns;

/**
 * Opens one news item (Tools.classTogo). Extras: "id", "notification", "news", "style",
 * "pingComment".
 */
public class DetailsNewsActivity extends MyAppCompatActivity {
}
