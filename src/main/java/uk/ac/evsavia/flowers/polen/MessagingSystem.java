/*
 * Defines a messaging interface for publishing messages and polling them by topic, start time and
 * count, plus one HTTP-backed implementation. Microbase keeps only the base service URI. publish
 * sends a message's topic, publisher and serialized content as parameters to a publish endpoint.
 * poll builds a GET path from topic, timestamp and limit, then turns the returned JSON back into
 * Message objects. Network and parsing failures reach callers as MessagingException with the
 * original exception attached as the cause.
 */
package uk.ac.evsavia.flowers.polen;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import uk.ac.evsavia.flowers.polen.util.HttpHandler;
import uk.ac.evsavia.flowers.polen.util.MessageSerializer;

/**
 * This interface provides methods for a messaging system.
 */
public interface MessagingSystem {

    /**
     * Publishes a message within the messaging system.
     *
     * @param message
     *            the message to be published.
     * @throws MessagingException
     *            if the message could not be published.
     */
    public void publish(Message message) throws MessagingException;

    /**
     * Polls messages from a messaging system.
     *
     * @param topic
     *            the message type to be polled.
     * @param date
     *            the date from which messages are to be retrieved.
     * @param limit
     *            the maximum number of messages to be retrieved.
     * @return a list of messages
     */
    public List<Message> poll(String topic, Date date, int limit) throws MessagingException;

    /**
     * A simple implementation of a messaging system.
     */
    public final class Microbase implements MessagingSystem {

        private final static Logger LOGGER = Logger.getLogger(Microbase.class.getName());
        /**
         * Both endpoints are appended after a slash, so a base URI ending in '/' produces '//' in
         * every request path.
         */
        private final String SERVICE_URI;

        /**
         * Creates a new microbase.
         *
         * @param microbaseUri the URI of the microbase.
         */
        public Microbase(String microbaseUri) {
            SERVICE_URI = microbaseUri;
        } 

        @Override
        public void publish(Message message) throws MessagingException {
            final String POST_URI = String.format("%s/publish/", SERVICE_URI);
            try {
                MessageSerializer serializer = new MessageSerializer();
                // Topic and publisher go as their own parameters, while the rest of the message
                // travels as a single JSON string under content.
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("topic", message.getTopic());
                parameters.put("publisher", message.getPublisher());
                String contentJson = serializer.messagePropertiesToJson(message);
                parameters.put("content", contentJson);
                String output = HttpHandler.post(POST_URI, parameters);
                // The response body is only logged and publish returns nothing, so callers learn
                // of a failure only through the exception.
                LOGGER.log(Level.INFO, "Received: " + output);
            } catch (Exception exception) {
                // Any exception, serialization errors included, is wrapped together with the
                // target URI so the original cause stays attached.
                String errorMessage = String.format("Could not publish the message to %s.", POST_URI);
                throw new MessagingException(errorMessage, exception);
            }
        }

        @Override
        public List<Message> poll(String topic, Date date, int limit) throws MessagingException {
            // Fetching and parsing sit in separate try blocks so the error text shows which stage
            // failed; data carries the response body from the first block to the second.
            String data = null;
            String timeStamp = null;
            try {
                // The date becomes epoch milliseconds. For example, topic news, a date at 1000 ms
                // and limit 5 give SERVICE_URI/messagesByTopic/news/1000/5.
                timeStamp = String.valueOf(date.getTime());
                String pollUri = String.format("%s/messagesByTopic/%s/%s/%s", SERVICE_URI, topic, timeStamp, limit);
                data = HttpHandler.get(pollUri);
            } catch (Exception exception) {
                String message = String.format("Could not receive messages from %s using messageType: %s date: %s limit %d timestamp %s.", SERVICE_URI, topic, date.toString(), limit, timeStamp);
                throw new MessagingException(message, exception);


            }
            try {
                JSONParser parser = new JSONParser();
                // The response must be a JSON object whose messages field is an array. A missing
                // field or a wrong type throws here or further down, and that exception is
                // reported as a parse failure.
                JSONObject jsonObject = (JSONObject) parser.parse(data);
                JSONArray jsonArray = (JSONArray) jsonObject.get("messages");
                List<Message> events = new ArrayList<>();
                // An empty messages array yields an empty list, not an exception.
                if (jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Message message = new Message();
                        JSONObject jsonMessage = (JSONObject) jsonArray.get(i);
                        JSONObject content = (JSONObject) jsonMessage.get("content");
                        String publisher = (String)jsonMessage.get("publisher");
                        // The topic comes from the caller's argument rather than the response;
                        // only publisher is read from the top level of each message.
                        message.setTopic(topic);
                        message.setPublisher(publisher);
                        // Content values are read as strings. The keys name, description and uri
                        // fill dedicated fields and every other key becomes a generic property, so
                        // those three never show up among the properties.
                        Set<Map.Entry<String, String>> entries = content.entrySet();
                        for (Map.Entry<String, String> entry : entries) {
                            String key = entry.getKey();
                            if ("name".equals(key)) {
                                message.setName(entry.getValue());
                                continue;
                            }
                            if ("description".equals(key)) {
                                message.setDescription(entry.getValue());
                                continue;
                            }
                            if ("uri".equals(key)) {
                                message.setResourceUri(entry.getValue());
                                continue;
                            }
                            message.addProperty(key, entry.getValue());
                        }
                        events.add(message);
                    }
                }
                return events;
            } catch (Exception exception) {
                String message = String.format("Could not parse messages from %s using messageType: %s date: %s limit %d.", SERVICE_URI, topic, date.toString(), limit);
                throw new MessagingException(message, exception);
            }
        }
    }
}
