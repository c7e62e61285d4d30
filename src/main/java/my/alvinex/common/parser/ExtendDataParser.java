/*
 * Parses the engine's role JSON into public fields using org.json opt getters.
 */
package my.alvinex.common.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's role data JSON; each key has the name of its field.
 */
public class ExtendDataParser {
    public int type;
    public String roleId;
    public String roleName;
    public String serverName;
    public int serverId;
    public String roleLevel;

    public static ExtendDataParser parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ExtendDataParser d = new ExtendDataParser();
            // Missing keys never throw: absent numbers read as 0, and absent strings read as
            // empty.
            d.type = o.optInt("type");
            d.roleId = o.optString("roleId");
            d.roleName = o.optString("roleName");
            d.serverName = o.optString("serverName");
            d.serverId = o.optInt("serverId");
            d.roleLevel = o.optString("roleLevel");
            return d;
        } catch (JSONException e) {
            // Only malformed JSON fails, and it is rethrown unchecked as IllegalArgumentException
            // with the JSONException as its cause.
            throw new IllegalArgumentException(e);
        }
    }
}
