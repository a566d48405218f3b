/*
 * Activity type with no body, taking every behaviour from MyAppCompatActivity.
 */
package com.example.hmo.bns;

public class NotifBnFrequency extends MyAppCompatActivity {
}
