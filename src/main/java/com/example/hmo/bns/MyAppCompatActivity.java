package com.example.hmo.bns;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the app's activities.
 */
public class MyAppCompatActivity extends AppCompatActivity {
}
