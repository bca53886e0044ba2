/*
 * Read-only help entry of id, name and answer text, with no setters.
 */
package cn.priririo.workerclient.Bean;

/**
 * 帮助与用户指南的问答
 */
public class Help {
    private String id;
    private String name;
    private String answer;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAnswer() {
        return answer;
    }
}
