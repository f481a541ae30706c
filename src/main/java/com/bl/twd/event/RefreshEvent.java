package com.bl.twd.event;

import com.bl.twd.network.bean.Mp3Info;

/**
 * Posted on RxBus under the tag "refresh". type names what changed; receivers read that name as
 * type, action, tag, key, code or message. The other fields carry the event's data.
 */
public class RefreshEvent {
    public String type;
    public String action;
    public String tag;
    public String key;
    public String code;
    public String message;
    public String content;
    public String text;
    public int index;
    public int position;
    public Mp3Info audio;

    public RefreshEvent(String type) {
        this.type = type;
        this.action = type;
        this.tag = type;
        this.key = type;
        this.code = type;
        this.message = type;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return text;
    }

    public Mp3Info getAudio() {
        return audio;
    }

    public Mp3Info getMusic() {
        return audio;
    }
}
