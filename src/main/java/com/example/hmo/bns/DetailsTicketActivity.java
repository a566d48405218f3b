/*
 * Activity type with no members, relying wholly on what MyAppCompatActivity provides.
 */
package com.example.hmo.bns;

public class DetailsTicketActivity extends MyAppCompatActivity {
}
