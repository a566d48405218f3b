/*
 * Declares an empty activity that takes all its behaviour from MyAppCompatActivity.
 */
package com.example.hmo.bns;

public class SelectLangue extends MyAppCompatActivity {
}
