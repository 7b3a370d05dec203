/*
 * Callback that receives the cart's remaining items after a deletion.
 */
package com.fenvorix.app.shopping_cart;

import org.json.JSONArray;

public interface OnItemErasedListener {
    public void newJSONArray(JSONArray selections);
}
