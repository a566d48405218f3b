/*
 * Empty activity type whose whole behaviour comes from MyAppCompatActivity.
 */
package com.example.hmo.bns;

public class ProfileActivity extends MyAppCompatActivity {
}
