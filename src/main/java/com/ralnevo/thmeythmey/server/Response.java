package com.ralnevo.thmeythmey.server;

/**
 * What every Server call returns: {"code":200,"result":{"queries":[…]}}.
 */
public class Response {
    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String[] queries;

        /** SQL statements that the app runs on its own tables. */
        public String[] getQueries() {
            return queries;
        }
    }
}
