/*
 * Queues analytics events and flush requests onto one background handler thread, keeps each
 * outgoing JSON log in a local SQLite table, and uploads the stored logs in batches grouped by
 * their type. Records are stored first and sent only while the network is up. A batch leaves once
 * shouldUpload accepts its serialized size or its record type; upload encodes, encrypts and posts
 * it, and counts a resultCode of 0 as success. Sent rows are deleted, and each failed row gets its
 * try count raised. The send URLs, the header builder and the single INSTANCE are static state
 * shared by all callers.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LogReporter {

    /**
     * Handler bound to the looper of the thread started in the constructor; both postEvent and
     * postFlush post here, so the queued tasks run one at a time in posting order on that thread.
     */
    private final Handler handler;

    /**
     * Batched uploads from storeAndSendPending use this URL, while sendImmediately and
     * uploadDirect use defaultSendUrl; both start with the same value built from
     * ServerConfig.baseUrl.
     */
    protected static String sendUrl = ServerConfig.baseUrl + "/datacollect/sendBase64.shtm";

    protected static String defaultSendUrl = ServerConfig.baseUrl + "/datacollect/sendBase64.shtm";

    private static int uploadPolicy = 0;
    private static boolean reportEnabled = true;
    private static HeaderBuilder headerBuilder = new DefaultHeaderBuilder();
    /**
     * Created when the class loads, so loading the class also starts the worker thread.
     */
    public static final LogReporter INSTANCE = new LogReporter();

    private LogReporter() {
        HandlerThread thread = new HandlerThread("SDOAnalyzeAgent");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static HeaderBuilder getHeaderBuilder() {
        return headerBuilder;
    }

    /**
     * Any exception thrown while posting the flush is caught and only logged, so callers never see
     * a failure.
     */
    protected static void flush(Context context) {
        try {
            if (context == null) {
                LogWriter.error("SDOAnalyzeAgent", "unexpected null context");
            }
            INSTANCE.postFlush(context);
        } catch (Exception e) {
            LogWriter.error("SDOAnalyzeAgent", "Exception occurred in SDO.flush(). ");
        }

    }

    /**
     * An accepted event is always queued with a duration of 1; a rejected one is only logged and
     * dropped.
     */
    protected static void logEvent(Context context, String tag, String eventId) {
        if (context == null) {
            LogWriter.error("SDOAnalyzeAgent", "unexpected null context");
        } else if (tag == null || tag == "") {
            LogWriter.error("SDOAnalyzeAgent", "tag is null or empty");
        } else if (eventId == null || eventId == "") {
            LogWriter.error("SDOAnalyzeAgent", "label is null or empty");
        } else {
            INSTANCE.postEvent(context, tag, eventId, 1);
        }
    }

    /**
     * Builds the event JSON with type, current time in milliseconds, tag, label and duration, then
     * hands it to the worker thread. The preferences file is only checked for null, and the event
     * is dropped if putting any field throws.
     */
    private synchronized void postEvent(Context context, String tag, String label, int duration) {
        SharedPreferences prefs = context.getSharedPreferences("SDO_agent_state_" + context.getPackageName(),
                Context.MODE_PRIVATE);

        if (prefs != null) {
            JSONObject json = new JSONObject();
            try {
                json.put(LogKeys.typeKey, LogKeys.eventType);
                json.put(LogKeys.timeKey, System.currentTimeMillis());
                json.put(LogKeys.tagKey, tag);
                json.put(LogKeys.labelKey, label);
                json.put(LogKeys.durationKey, duration);
            } catch (JSONException e) {
                return;
            }
            handler.post(new SendTask(context, json));
        }

    }

    /**
     * <b>upload</b>(加密并上传日志，服务器返回 resultCode 为 0 时视为成功)
     *
     * @param context
     * @param json
     * @return
     */
    private synchronized boolean upload(Context context, JSONObject json, String sendUrl) {
        boolean result = false;
        String message;
        try {
            // The JSON text goes through TextEncoder and is turned into ISO-8859-1 bytes. It is
            // then encrypted and URL-encoded as UTF-8 into the single form field msg, which is
            // posted to sendUrl on the currently selected host.
            message = json.toString();
            LogWriter.debug("SDOAnalyzeAgent", "Log is " + message);
            byte[] data = TextEncoder.encode(message).getBytes("ISO-8859-1");
            message = Encryptor.encrypt(data, data.length);
            String param = "msg=" + URLEncoder.encode(message, "UTF-8");
            HttpResponse2 resp = new HttpClientTools(ServerConfig.hosts[ServerConfig.hostIndex], "GB2312").fetch(context,
                    sendUrl, param);
            LogWriter.debug("SDOAnalyzeAgent", "数据采集 resp：" + resp);
            if (resp != null) {
                String content = resp.getBody();
                if (content != null && content.length() > 0) {
                    JSONObject jo = new JSONObject(content);
                    // A body without resultCode reads as -999, so only an explicit 0 counts as
                    // success; a null response, an empty or non-JSON body, or any earlier
                    // exception leaves result false.
                    if (0 == jo.optInt("resultCode", -999)) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            LogWriter.error("SDOAnalyzeAgent", "数据采集 error:", e);
        }

        return result;
    }

    /**
     * <b>shouldUpload</b>(判断日志是否应当发送)
     *
     * @param type
     * @param context
     * @return 是否可以发送
     */
    private static boolean shouldUpload(String type, Context context, int length) {
        boolean ret = false;
        LogWriter.debug("SDOAnalyzeAgent", "Log Message Lenth is " + length + " event type=" + type);

        // A result of 0 is PackageManager.PERMISSION_GRANTED; without this permission the network
        // check is skipped and only type and length decide.
        boolean hasNetStatePermission = (context.getPackageManager().checkPermission(
                "android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == 0);
        if (hasNetStatePermission && !NetworkUtil.isNetworkAvailable(context)) {
            // no network
            return false;
        }

        // A serialized length of 1000 or more, or any of the four forced types, lets the log go.
        // For example, an event batch of 600 characters is held back, while a flush record of 50
        // characters or an event batch of 1200 characters is sent.
        if (length >= 1000 || LogKeys.immediateType.equals(type) || LogKeys.urgentType.equals(type)
                || LogKeys.priorityType.equals(type) || LogKeys.flushType.equals(type)) {
            ret = true;
        } else if (uploadPolicy == 1 && LogKeys.startType.equals(type) && length >= 1000) {
            ret = true;
        } else if (uploadPolicy == 2 && LogKeys.endType.equals(type) && length >= 1000) {
            ret = true;
        } else if (uploadPolicy == 3 && (LogKeys.endType.equals(type) || LogKeys.startType.equals(type)) && length >= 1000) {
            ret = true;
        } else if (uploadPolicy == 0 && length >= 1000) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * A flush request carries only its type; because it is posted behind any events already
     * queued, those events are handled first.
     */
    private synchronized void postFlush(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put(LogKeys.typeKey, LogKeys.flushType);
        } catch (JSONException e) {
            return;
        }
        handler.post(new SendTask(context, json));
    }

    /**
     * Sends one log without storing it. The gate uses the immediate type, so only the network
     * check can stop it, and the upload result is discarded.
     */
    public void sendImmediately(Context context, JSONObject json) {
        String type = LogKeys.immediateType;
        if (shouldUpload(type, context, json.toString().length())) {
            upload(context, json, defaultSendUrl);
        }
    }

    /**
     * Uploads with no network or size check and ignores whether the server accepted the log.
     */
    public void uploadDirect(Context context, JSONObject json) {
        upload(context, json, defaultSendUrl);
    }

    /**
     * 保存本条日志，网络可用时将现有未发送的记录分批发送
     * 发送成功则删除记录，失败则增加尝试发送次数
     * */
    public void storeAndSendPending(Context context, JSONObject json) {
        String cur = json.toString();

        // 第一步保存本条记录
        LogWriter.debug("MessageBodyRecordUtil", "保存日志信息: " + cur);
        String dbPath = RecordStore.getDbPath(context);
        // Empty JSON text is not stored, but the pending records are still sent below.
        if (!NetworkTypeChecker.isEmpty(cur)) {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

                //尝试查询消息记录表
                boolean isMsgBodyRecordExists = true;
                try {
                    // The select serves as an existence test: if it fails, the table is taken as
                    // missing and is created below.
                    c = db.rawQuery("SELECT * FROM msg_body_record", null);
                } catch (Exception e1) {
                    // ignore
                    isMsgBodyRecordExists = false;
                }

                // 如果消息记录表不存在 在 SQLite 中插入表
                if (!isMsgBodyRecordExists) {
                    try {
                        String createTableSql = " CREATE TABLE msg_body_record (id INTEGER PRIMARY KEY autoincrement, bodyContent TEXT, trySendTimes INTEGER) ";
                        db.execSQL(createTableSql);
                        // The insert runs only once the table exists; a new row starts with
                        // trySendTimes 0, and the text is bound as a parameter.
                        isMsgBodyRecordExists = true;
                    } catch (Exception e) {
                        LogWriter.error("MessageBodyRecordUtil", "创建表 msg_body_record 发生异常", e);
                    }
                }

                // 建表失败时不保存
                if (isMsgBodyRecordExists) {
                    // 保存新的信息
                    db.execSQL("INSERT INTO msg_body_record (bodyContent, trySendTimes) " + "VALUES(?, " + 0
                            + ")", new Object[] { cur });
                    LogWriter.debug("MessageBodyRecordUtil", "保存日志信息: " + cur + " 成功");
                }

            } catch (Exception e) {
                LogWriter.error("MessageBodyRecordUtil", "保存日志信息发生异常：", e);
            } finally {
                // 关闭
                if (c != null) {
                    // The cursor and the database are closed on every path, including when the
                    // insert throws.
                    c.close();
                }

                if (db != null) {
                    db.close();
                }
            }
        }

        // 无网络情况下直接退出
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Without network the stored record just waits for a later call.
            return;
        }

        // 构建 header
        JSONObject header = headerBuilder.build(context);
        // Every batch uses this one header; without it nothing is sent and the stored rows are
        // left untouched.
        if (header == null) {
            LogWriter.error("SDOAnalyzeAgent", "Fail to construct message header");
            return;
        }

        // 查询现有记录
        List<LogRecord> records = RecordStore.loadRecords(context);
        if (records == null || records.isEmpty()) {
            return;
        }

        // 将所有的分类记录 json object 放到这里
        JSONObject msgBody = new JSONObject();

        // body部分
        JSONObject msgBodyContent = new JSONObject();
        // 本批次记录的 row id 放到这个集合中
        List<Integer> srcRowIds = new ArrayList<Integer>(0);

        // Records of the flush type mark send points: their row ids join the batch, but their
        // content is never added to the body.
        final String SDE_ACTION_TYPE = LogKeys.flushType;

        // 开始发送
        for (Iterator<LogRecord> iterator = records.iterator(); iterator.hasNext();) {
            // The batch (msgBody, msgBodyContent, srcRowIds) carries over from one record to the
            // next until a send is attempted, so several records can go out in one upload.
            LogRecord rec = iterator.next();
            if (rec == null || NetworkTypeChecker.isEmpty(rec.getContent())) {
                continue;
            }

            // 不可发送的记录直接删除
            if (!rec.isSendable()) {
                // Records whose isSendable() is false are deleted without being sent.
                RecordStore.deleteRecord(context, rec.getId());
                continue;
            }

            String tmpContent = rec.getContent();
            JSONObject tmpJsonContent = null;
            String tmpActionType = "";

            // 尝试解析
            try {
                tmpJsonContent = new JSONObject(tmpContent);
                tmpActionType = tmpJsonContent.getString(LogKeys.typeKey);
            } catch (Exception e) {
                LogWriter.error("SDOAnalyzeAgent", "记录: " + tmpContent + " 非json格式", e);
            }

            // 如果解析失败 直接删除，解析成功继续
            if (tmpJsonContent == null || NetworkTypeChecker.isEmpty(tmpActionType)) {
                // Unparsable records and records without a type are deleted, so they are never
                // tried again.
                RecordStore.deleteRecord(context, rec.getId());
                continue;
            } else {
                // Only records that get this far join the batch, and a failed send raises the try
                // count of exactly these ids.
                srcRowIds.add(rec.getId());
            }

            try {
                // flush 类型的记录不放入 body 中，其它的都要添加进来
                if (!SDE_ACTION_TYPE.equals(tmpActionType)) {
                    // 如果 messageBody 尚未添加这种类型的分类记录
                    if (msgBodyContent.isNull(tmpActionType)) {
                        // The body holds one array per type value; for example, two records of
                        // type T and one of type U give {T: [a, b], U: [c]}.
                        JSONArray catArr = new JSONArray();
                        catArr.put(tmpJsonContent);
                        msgBodyContent.put(tmpActionType, catArr);
                    } else {
                        // 信息已经存在于 messageBody 中，重新取出进行修改
                        JSONArray catArr = msgBodyContent.getJSONArray(tmpActionType);
                        catArr.put(tmpJsonContent);
                        msgBodyContent.put(tmpActionType, catArr);
                    }
                }

                // Header and body are put again on each pass; because the same body object is
                // referenced, the latest additions are always included.
                msgBody.put(LogKeys.headerKey, header);
                msgBody.put(LogKeys.bodyKey, msgBodyContent);
            } catch (Exception e) {
                LogWriter.error("SDOAnalyzeAgent", "组装json串出错", e);
            }

            // 如果 messageBody 中没有可以发送的信息，则跳过
            if (msgBodyContent.length() <= 0) {
                // A batch holding only flush records has nothing to send, so it keeps waiting and
                // those flush ids stay in the batch.
                continue;
            }

            // 判断是否可以发送
            // flush 类型的记录只有在最后一条时才按原类型判断
            String finalLogType = SDE_ACTION_TYPE.equals(tmpActionType) && iterator.hasNext() ? LogKeys.eventType
                    : tmpActionType;
            // A flush record that is not the last one is judged as an event, so only size decides,
            // while the last record keeps its own type. Example: event A, event B, then flush F,
            // with a 400-character body. A and B are held back, then F, being last, forces an
            // upload of [A, B], and all three rows are deleted on success.
            if (!shouldUpload(finalLogType, context, msgBody.toString().length())) {
                continue;
            }

            // 发送给服务器 如果可以接收则删除发送的记录
            // 如果发送不成功，则修改尝试发送次数
            // 然后清理 msg body 日志对象
            if (upload(context, msgBody, sendUrl)) {
                // A successful upload deletes every row in the batch, flush rows included.
                for (Integer id : srcRowIds) {
                    RecordStore.deleteRecord(context, id);
                }
            } else {
                // On failure each row in the batch gets trySendTimes raised by one; the database
                // is reopened for each id, and the table is recreated if it is missing.
                for (int id : srcRowIds) {
                    // 修改日志信息
                    LogWriter.debug("MessageBodyRecordUtil", "修改日志信息: " + id + " 的尝试提交次数");

                    String dbPathMessageBodyRecordUtil = RecordStore.getDbPath(context);
                    SQLiteDatabase db = null;
                    Cursor c = null;
                    try {
                        db = SQLiteDatabase.openOrCreateDatabase(dbPathMessageBodyRecordUtil, null);

                        // 尝试查询消息记录表
                        boolean isMsgBodyRecordExists = true;
                        try {
                            c = db.rawQuery("SELECT * FROM msg_body_record", null);
                        } catch (Exception e) {
                            // ignore
                            isMsgBodyRecordExists = false;
                        }

                        // 如果消息记录表不存在 在 SQLite 中插入表
                        if (!isMsgBodyRecordExists) {
                            try {
                                String createTableSql = " CREATE TABLE msg_body_record (id INTEGER PRIMARY KEY autoincrement, bodyContent TEXT, trySendTimes INTEGER) ";
                                db.execSQL(createTableSql);
                                isMsgBodyRecordExists = true;
                            } catch (Exception e) {
                                LogWriter.error("MessageBodyRecordUtil", "创建表 msg_body_record 发生异常", e);
                            }
                        }

                        // 建表失败时不更新
                        if (isMsgBodyRecordExists) {
                            // 更新
                            db.execSQL("UPDATE msg_body_record SET trySendTimes=trySendTimes+1 where id=" + id);
                            LogWriter.debug("MessageBodyRecordUtil", "修改日志信息: " + id + " 的尝试提交次数 成功");
                        }

                    } catch (Exception e) {
                        LogWriter.error("MessageBodyRecordUtil", "修改日志信息: " + id + " 的尝试提交次数发生异常：", e);

                    } finally {
                        // 关闭
                        if (c != null) {
                            c.close();
                        }

                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }

            // 重新初始化结构和 id list
            msgBody = new JSONObject();
            // After every send attempt, whether it succeeded or failed, the batch starts empty, so
            // failed rows wait for the next call. Rows still in the batch when the loop ends also
            // stay stored for a later call.
            msgBodyContent = new JSONObject();
            srcRowIds = new ArrayList<Integer>(0);
        }
    }

}
