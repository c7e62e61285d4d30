/*
 * Parses the engine's pay-order JSON into public String fields using org.json.
 */
package my.alvinex.common.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's pay order JSON; each key has the name of its field.
 */
public class PayOrderParser {
    public String price;
    public String productId;
    public String serverId;
    public String productName;
    public String orderId;
    public String roleId;
    public String productDesc;

    public static PayOrderParser parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            PayOrderParser p = new PayOrderParser();
            // optString also converts numbers, so "price": 6 reads as "6", and a missing key gives
            // an empty string, never null.
            p.price = o.optString("price");
            p.productId = o.optString("productId");
            p.serverId = o.optString("serverId");
            p.productName = o.optString("productName");
            p.orderId = o.optString("orderId");
            p.roleId = o.optString("roleId");
            p.productDesc = o.optString("productDesc");
            return p;
        } catch (JSONException e) {
            // Malformed JSON is the only failure, and it is turned into an unchecked
            // IllegalArgumentException that keeps the cause.
            throw new IllegalArgumentException(e);
        }
    }
}
