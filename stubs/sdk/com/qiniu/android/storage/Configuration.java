// Stand-in for the Qiniu upload SDK's com.qiniu.android.storage.Configuration: the UploadManager's
// settings. Only the timeouts (seconds) apply: this stand-in sends each file in one request to the
// backend replacement, so the chunk size, the chunking threshold and the zone are accepted and dropped.
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;

public final class Configuration {

    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {

        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder chunkSize(int size) {
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder responseTimeout(int timeout) {
            responseTimeout = timeout;
            return this;
        }

        public Builder zone(Zone zone) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
