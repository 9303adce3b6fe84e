/*
 * Fragment subclass from the support library with no members of its own.
 */
package com.cytavo.compaus.share;

import android.support.v4.app.Fragment;

public class CytavoShareFragment extends Fragment{
}
