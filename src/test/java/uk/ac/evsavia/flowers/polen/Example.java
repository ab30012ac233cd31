/*
 * Publishes a rose and a tulip, each with a colour property, under topic "flowers" to the
 * Microbase at the URI given as args[0], then polls that topic from the epoch with a limit of 10
 * and prints each result.
 */
package uk.ac.evsavia.flowers.polen;

import java.util.Date;

/**
 * An example: publishes two messages to a Microbase and polls them back.
 */
public class Example {

    public static void main(String[] args) throws MessagingException {
        MessagingSystem microbase = new MessagingSystem.Microbase(args[0]);
        for (String[] flower : new String[][] {{"rose", "red"}, {"tulip", "yellow"}}) {
            Message message = new Message();
            message.setTopic("flowers");
            message.setPublisher("garden");
            message.setName(flower[0]);
            message.addProperty("colour", flower[1]);
            microbase.publish(message);
        }
        for (Message message : microbase.poll("flowers", new Date(0), 10)) {
            System.out.println(message.getPublisher() + " " + message.getName() + " " + message.getProperties());
        }
    }
}
