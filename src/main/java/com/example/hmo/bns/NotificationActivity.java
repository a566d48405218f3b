/*
 * Declares an activity that adds no members to MyAppCompatActivity, inheriting everything.
 */
package com.example.hmo.bns;

public class NotificationActivity extends MyAppCompatActivity {
}
