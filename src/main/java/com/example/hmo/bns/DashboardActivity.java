/*
 * Declares an activity type that adds nothing of its own to MyAppCompatActivity.
 */
package com.example.hmo.bns;

public class DashboardActivity extends MyAppCompatActivity {
}
