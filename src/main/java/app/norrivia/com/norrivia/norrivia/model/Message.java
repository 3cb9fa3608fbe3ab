/*
 * One customer rating, holding only the score as a string.
 */
package app.norrivia.com.norrivia.norrivia.model;

/**
 * 消息：客户的一次评分
 */
public class Message {

    private String score;

    public String getScore() {
        return score;
    }
}
