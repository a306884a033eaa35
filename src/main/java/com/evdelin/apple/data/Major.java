/*
 * Serializable pair of a major's id and name, built by ProfessionEntity for each entry of a
 * "majorList" array.
 */
package com.evdelin.apple.data;

import java.io.Serializable;

/**
 * 专业: {"id","majorName"}
 */
public class Major implements Serializable {

    private Long id;

    private String majorName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }
}
