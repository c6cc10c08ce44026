/*
 * Generic envelope for server replies: Gson fills data with the type given for T, alongside a list
 * of error strings and a Meta block. setData lets code replace the payload after parsing.
 */
package com.dordatro.network.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson can bind T only when given the full parameterized type, for example through a TypeToken;
 * with the raw Response.class, data becomes a generic map or list.
 */
public class Response<T> {
    @SerializedName("data")
    private T data;

    @SerializedName("errors")
    private List<String> errors;

    @SerializedName("meta")
    private Meta meta;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static class Meta {
        @SerializedName("process_time")
        private String processTime;

        @SerializedName("server_time")
        private String serverTime;

        @SerializedName("service")
        private String service;

        /**
         * All Meta values, including total_data, are Strings, so callers that need a count must
         * parse it.
         */
        @SerializedName("total_data")
        private String totalData;

        public String getService() {
            return service;
        }

        public String getTotalData() {
            return totalData;
        }

        public String getProcessTime() {
            return processTime;
        }

        public String getServerTime() {
            return serverTime;
        }
    }
}
