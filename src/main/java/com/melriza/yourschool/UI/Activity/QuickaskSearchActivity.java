/*
 * Declares an empty activity on BaseActivity with no behaviour of its own.
 */
package com.melriza.yourschool.UI.Activity;

import com.melriza.yourschool.Utils.BaseActivity;

public class QuickaskSearchActivity extends BaseActivity {
}
