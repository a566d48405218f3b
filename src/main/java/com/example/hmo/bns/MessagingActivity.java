/*
 * Declares an empty activity that inherits all its behaviour from MyAppCompatActivity.
 */
package com.example.hmo.bns;

public class MessagingActivity extends MyAppCompatActivity {
}
