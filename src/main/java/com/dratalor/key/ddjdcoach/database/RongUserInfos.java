/*
 * xUtils table mapping for a chat user's name and portrait URI, keyed by userId. The no-argument
 * constructor lets the library build instances when reading rows.
 */
package com.dratalor.key.ddjdcoach.database;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 融云用户信息(聊天对象的名字和头像)
 */
@Table(name = "RongUserInfos")
public class RongUserInfos {
    /**
     * userId is the primary key, and saveRongUserInfos matches existing rows on it.
     */
    @Column(name = "userId", isId = true)
    private String userId;
    @Column(name = "name")
    private String name;
    @Column(name = "portraitUri")
    private String portraitUri;

    public RongUserInfos() {
    }

    public RongUserInfos(String userId, String name, String portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }
}
