/*
 * Single-method callback contract that receives an item position to remove.
 */
package com.talnovel.unauthorizedapp.Adapter;

public interface RemoveApp {
    public void remove(int position);
}
