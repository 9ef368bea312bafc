/*
 * Declares callbacks for a row click, a quick-link option click and two pay actions, each given a
 * position.
 */
package com.nortenor.smartapps.adapters;

import android.view.View;

public interface ItemClickListener {
     void onClick (View view, int position);

     void onQuicklinkOptionClick(int position, View item);

     void onPayQucikClick(int position);

     void onPayNowClick(int position);
}
