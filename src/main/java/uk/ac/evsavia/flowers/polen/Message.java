/*
 * Holds one message as mutable fields plus a string-to-string property map; callers fill it
 * through the setters and addProperty before publishing, and polling hands results back as objects
 * of this class.
 */
package uk.ac.evsavia.flowers.polen;

import java.util.HashMap;
import java.util.Map;

/**
 * A message: its topic, publisher, name, description, resource URI and properties.
 */
public class Message {

    private String topic;
    private String publisher;
    private String name;
    private String description;
    private String resourceUri;
    /**
     * Final and created with the object, so it is never null; getProperties returns this same map,
     * so changes made through it show up here, and addProperty replaces the value of a key already
     * present.
     */
    private final Map<String, String> properties = new HashMap<>();

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void addProperty(String key, String value) {
        properties.put(key, value);
    }
}
