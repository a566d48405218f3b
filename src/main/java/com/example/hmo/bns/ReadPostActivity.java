/*
 * Declares an activity with no members beyond those of MyAppCompatActivity.
 */
package com.example.hmo.bns;

public class ReadPostActivity extends MyAppCompatActivity {
}
