/*
 * Holds a remote id and its version as a mutable pair. toString joins them with one space, so
 * remote id 12 with version 3 gives "12 3", and an unset value prints as null.
 */
package com.bin.android.domain;

public class EntityIdentifier implements Cloneable{

    private Long remoteId;
    private Long version;

    public EntityIdentifier() {
    }

    public EntityIdentifier(Long id, Long version) {
        this.setRemoteId(id);
        this.setVersion(version);
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String toString(){
        return this.getRemoteId() + " " + this.getVersion();
    }
}
