/*
 * JUnit tests for MessagingSystem.Microbase: one starts MicrobaseStub, publishes to two topics and
 * checks that polling one topic returns just its message with every field intact; the other points
 * the client at a port where nothing listens and expects MessagingException from both publish and
 * poll.
 */
package uk.ac.evsavia.flowers.polen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.MicrobaseStub;

/**
 * Tests the Microbase client against the stand-in server.
 */
public class MicrobaseTest {

    @Test
    public void pollsWhatWasPublishedOnTheTopic() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server address for
        // the client URI.
        HttpServer server = MicrobaseStub.start(0);
        MessagingSystem microbase = new MessagingSystem.Microbase("http://localhost:" + server.getAddress().getPort());
        microbase.publish(message("flowers", "rose"));
        microbase.publish(message("trees", "oak"));
        List<Message> messages = microbase.poll("flowers", new Date(0), 10);
        // Stopped before the assertions so that a failing assertion does not leave it listening.
        server.stop(0);
        assertEquals(1, messages.size());
        Message rose = messages.get(0);
        assertEquals("flowers", rose.getTopic());
        assertEquals("rose garden", rose.getPublisher());
        assertEquals("rose", rose.getName());
        assertEquals("a rose", rose.getDescription());
        assertEquals("urn:rose", rose.getResourceUri());
        // The value holds an ampersand and spaces, so this passes only if they survive form
        // encoding and decoding both ways.
        assertEquals(Map.of("colour", "red & white"), rose.getProperties());
    }

    @Test
    public void throwsWhereNoServerListens() {
        // Nothing is expected to listen on port 1, so both calls should fail to connect.
        MessagingSystem microbase = new MessagingSystem.Microbase("http://localhost:1");
        assertThrows(MessagingException.class, () -> microbase.publish(message("flowers", "rose")));
        assertThrows(MessagingException.class, () -> microbase.poll("flowers", new Date(0), 10));
    }

    private static Message message(String topic, String name) {
        Message message = new Message();
        message.setTopic(topic);
        message.setPublisher(name + " garden");
        message.setName(name);
        message.setDescription("a " + name);
        message.setResourceUri("urn:" + name);
        message.addProperty("colour", "red & white");
        return message;
    }
}
