package uk.ac.evsavia.flowers.polen.util;

import org.json.simple.JSONObject;

import uk.ac.evsavia.flowers.polen.Message;

/**
 * Turns a message's content into JSON: its name, description, resource URI and properties.
 */
public class MessageSerializer {

    @SuppressWarnings("unchecked")
    public String messagePropertiesToJson(Message message) {
        JSONObject json = new JSONObject();
        // Properties go in first, so a property keyed name, description or uri is replaced by that
        // field.
        json.putAll(message.getProperties());
        json.put("name", message.getName());
        json.put("description", message.getDescription());
        json.put("uri", message.getResourceUri());
        return json.toJSONString();
    }
}
