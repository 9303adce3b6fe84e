/*
 * A single callback that runs when a submit action happens.
 */
package com.cytavo.campus.util;

public interface OnSubmitListener {
    public void onSubmit();
}
