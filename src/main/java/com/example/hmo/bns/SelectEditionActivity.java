/*
 * Activity type with an empty body, relying entirely on MyAppCompatActivity.
 */
package com.example.hmo.bns;

public class SelectEditionActivity extends MyAppCompatActivity {
}
