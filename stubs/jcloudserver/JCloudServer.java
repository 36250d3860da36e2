/*
 * Stand-in for the J-Cloud server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) for one developer, keeping its tables in an in-memory H2 database in
 * MySQL mode. It answers the URLs that EndpointBuilder and DeveloperLogin build.
 * Run: JCloudServer <port> <developerid> <password> (port 0 takes a free one).
 */
package jcloudserver;

import com.mycomm.IProtocol.beans.JDataTypes;
import com.mycomm.IProtocol.beans.QueryCondition;
import com.mycomm.IProtocol.sql.SqlRelationship;
import com.mycomm.itool.SystemUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class JCloudServer {

    private static final Map<JDataTypes, String> SQL_TYPES = Map.of(JDataTypes.JByte, "TINYINT",
            JDataTypes.JShort, "SMALLINT", JDataTypes.JInt, "INT", JDataTypes.JLong, "BIGINT",
            JDataTypes.JFloat, "REAL", JDataTypes.JDouble, "DOUBLE", JDataTypes.JBoolean, "BOOLEAN",
            JDataTypes.JChar, "CHAR(1)", JDataTypes.JString, "VARCHAR", JDataTypes.JDate, "TIMESTAMP");
    private static final String[] STRUCTURE_KEYS = {"attributeName", "attributeDesc", "attributeDataType",
            "isPrimaryKey", "nullable", "isUnique", "isIndex", "searchable", "defaultValue", "regexPattern"};

    private final HttpServer server;
    private final Connection db;
    private final String developerId;
    private final String passwordMd5;
    private final Set<String> tokens = new HashSet<>();
    /** the column structures each table was created with, by its stored name */
    private final Map<String, JSONArray> tables = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: JCloudServer <port> <developerid> <password>");
            System.exit(2);
        }
        JCloudServer server = new JCloudServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("J-Cloud server stand-in listening on http://localhost:" + server.getPort() + "/");
    }

    public JCloudServer(int port, String developerId, String password) throws IOException, SQLException {
        this.developerId = developerId;
        this.passwordMd5 = SystemUtil.getMD5(password.getBytes(UTF_8));
        db = DriverManager.getConnection("jdbc:h2:mem:jcloud" + UUID.randomUUID()
                + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() throws SQLException {
        server.stop(0);
        db.close();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            reply = route(exchange);
        } catch (Refused ex) {
            status = ex.status;
            reply = new JSONObject().put("msg", ex.getMessage());
        } catch (SQLException | RuntimeException ex) {
            status = 400;
            reply = new JSONObject().put("msg", ex.getMessage());
        }
        byte[] body = reply.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject route(HttpExchange exchange) throws IOException, SQLException {
        String text = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        boolean json = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json");
        JSONObject body = json ? new JSONObject(text) : null;
        Map<String, String> params = json ? new HashMap<>() : form(text);
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        if (parts.length == 3 && parts[0].equals("developer") && parts[2].equals("login.xhtml")) {
            if (developerId.equals(params.get("developerid")) && passwordMd5.equals(params.get("developerpwd"))) {
                String token = developerId + "_" + UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                return new JSONObject().put("jcloudToken", token);
            }
            return new JSONObject().put("msg", "wrong developer id or password");
        }
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null) {
            token = params.get("jcloudToken");
        }
        if (!tokens.contains(token) || !parts[0].equals(developerId)) {
            throw new Refused(401, "invalid token");
        }
        String op = parts[parts.length - 1].replace(".xhtml", "");
        if (parts.length == 3 && op.equals("tables")) {
            return new JSONObject().put("datas", String.join(",", tables.keySet()));
        }
        if (parts.length == 3 && op.equals("logout")) {
            tokens.remove(token);
            return new JSONObject().put("msg", "logged out");
        }
        if (parts.length != 4) {
            throw new Refused(404, "no such call");
        }
        if (parts[1].equals("xxxxxxx") && op.equals("sql")) {
            Statement statement = db.createStatement();
            if (statement.execute(new String(Base64.getDecoder().decode(params.get("theSql")), UTF_8))) {
                return new JSONObject().put("datas", rows(statement.getResultSet()));
            }
            return new JSONObject().put("count", String.valueOf(statement.getUpdateCount()));
        }
        String suffix = "_" + developerId;
        String table = parts[1].endsWith(suffix) ? parts[1] : parts[1] + suffix;
        if (op.equals("create")) {
            return create(table, body.getJSONArray("values"));
        }
        JSONArray columns = tables.get(table);
        if (columns == null) {
            throw new Refused(404, "no such table: " + table);
        }
        String quoted = quote(table);
        List<String> args = new ArrayList<>();
        switch (op) {
            case "insert":
                return new JSONObject().put("id", insert(quoted, columns, params));
            case "batchinsert":
                JSONArray records = body.getJSONArray("values");
                for (int i = 0; i < records.length(); i++) {
                    Map<String, String> record = new HashMap<>();
                    records.getJSONObject(i).toMap().forEach((k, v) -> record.put(k, String.valueOf(v)));
                    insert(quoted, columns, record);
                }
                return new JSONObject().put("count", String.valueOf(records.length()));
            case "get":
                return get(quoted, columns, params);
            case "update":
                List<String> sets = given(columns, params, args);
                if (sets.isEmpty()) {
                    throw new Refused(400, "no column to update");
                }
                String where = conditions(columns, params, args);
                String update = "UPDATE " + quoted + " SET " + String.join(" = ?, ", sets) + " = ?"
                        + (where.isEmpty() ? "" : " WHERE " + where);
                return new JSONObject().put("count", String.valueOf(update(update, args)));
            case "delete":
                where = conditions(columns, params, args);
                if (!SystemUtil.isTxtEmpty(params.get("ids"))) {
                    String[] ids = params.get("ids").split(",");
                    args.addAll(List.of(ids));
                    where = (where.isEmpty() ? "" : "(" + where + ") AND ") + quote(primaryKey(columns))
                            + " IN (" + String.join(",", Collections.nCopies(ids.length, "?")) + ")";
                }
                if (where.isEmpty()) {
                    throw new Refused(400, "ids or where needed");
                }
                return new JSONObject().put("count", String.valueOf(update("DELETE FROM " + quoted + " WHERE " + where, args)));
            case "dropTable":
                db.createStatement().execute("DROP TABLE " + quoted);
                tables.remove(table);
                return new JSONObject().put("msg", "dropped");
            case "table":
                JSONArray structures = new JSONArray();
                for (int i = 0; i < columns.length(); i++) {
                    structures.put(new JSONObject(columns.getJSONObject(i), STRUCTURE_KEYS));
                }
                return new JSONObject().put("datas", structures);
            default:
                throw new Refused(404, "no such call: " + op);
        }
    }

    private JSONObject create(String table, JSONArray columns) throws SQLException {
        if (!table.matches("\\w+") || tables.containsKey(table)) {
            throw new Refused(400, "invalid or existing table: " + table);
        }
        List<String> definitions = new ArrayList<>();
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.getJSONObject(i);
            String name = column.getString("attributeName");
            JDataTypes type = JDataTypes.fromValue(column.getString("attributeDataType"));
            if (!name.matches("[A-Za-z_]\\w*") || type == null) {
                throw new Refused(400, "invalid column: " + name);
            }
            String definition = quote(name) + " " + SQL_TYPES.get(type);
            if ("1".equals(column.optString("isPrimaryKey"))) {
                boolean counted = type == JDataTypes.JInt || type == JDataTypes.JLong;
                definition += counted ? " AUTO_INCREMENT PRIMARY KEY" : " PRIMARY KEY";
            } else {
                definition += ("1".equals(column.optString("nullable")) ? "" : " NOT NULL")
                        + ("1".equals(column.optString("isUnique")) ? " UNIQUE" : "");
            }
            definitions.add(definition);
        }
        db.createStatement().execute("CREATE TABLE " + quote(table) + " (" + String.join(", ", definitions) + ")");
        tables.put(table, columns);
        return new JSONObject().put("msg", "created");
    }

    /**
     * Stores the values of the table's columns found in the record and gives the new key.
     */
    private String insert(String quoted, JSONArray columns, Map<String, String> record) throws SQLException {
        List<String> args = new ArrayList<>();
        List<String> names = given(columns, record, args);
        String sql = "INSERT INTO " + quoted + (names.isEmpty() ? " DEFAULT VALUES" : " (" + String.join(", ", names)
                + ") VALUES (" + String.join(", ", Collections.nCopies(names.size(), "?")) + ")");
        PreparedStatement statement = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        bind(statement, args).executeUpdate();
        ResultSet keys = statement.getGeneratedKeys();
        return keys.next() ? keys.getString(1) : null;
    }

    private JSONObject get(String quoted, JSONArray columns, Map<String, String> params) throws SQLException {
        List<String> args = new ArrayList<>();
        String where = conditions(columns, params, args);
        where = where.isEmpty() ? "" : " WHERE " + where;
        String projection = "*";
        if (!SystemUtil.isTxtEmpty(params.get("projection"))) {
            Set<String> selected = new LinkedHashSet<>();
            selected.add(quote(primaryKey(columns)));
            for (String name : params.get("projection").split(",")) {
                selected.add(quote(column(columns, name)));
            }
            projection = String.join(", ", selected);
        }
        List<String> orders = new ArrayList<>();
        if (!SystemUtil.isTxtEmpty(params.get("orderby"))) {
            for (String unit : params.get("orderby").split(",")) {
                String[] parts = unit.split("-");
                orders.add(quote(column(columns, parts[0])) + ("1".equals(parts[parts.length - 1]) ? " ASC" : " DESC"));
            }
        }
        int size = Integer.parseInt(params.getOrDefault("size", "0"));
        List<String> pageArgs = new ArrayList<>(args);
        pageArgs.add(String.valueOf(size > 0 ? size : Integer.MAX_VALUE));
        pageArgs.add(params.getOrDefault("offset", "0"));
        String sql = "SELECT " + projection + " FROM " + quoted + where
                + (orders.isEmpty() ? "" : " ORDER BY " + String.join(", ", orders)) + " LIMIT ? OFFSET ?";
        JSONObject reply = new JSONObject().put("datas", rows(bind(db.prepareStatement(sql), pageArgs).executeQuery()));
        if ("1".equals(params.get("getRecordSize"))) {
            ResultSet count = bind(db.prepareStatement("SELECT COUNT(*) FROM " + quoted + where), args).executeQuery();
            count.next();
            reply.put("recordSize", count.getString(1));
        }
        return reply;
    }

    /**
     * The quoted names of the table's columns that the values hold, in the table's order, their
     * values added to args.
     */
    private static List<String> given(JSONArray columns, Map<String, String> values, List<String> args) {
        List<String> names = new ArrayList<>();
        for (String column : names(columns)) {
            if (values.containsKey(column)) {
                names.add(quote(column));
                args.add(values.get(column));
            }
        }
        return names;
    }

    /**
     * The where units (column-condition-value, joined by ",") as SQL joined by the relationship,
     * their values added to args; empty when there are none.
     */
    private String conditions(JSONArray columns, Map<String, String> params, List<String> args) {
        if (SystemUtil.isTxtEmpty(params.get("where"))) {
            return "";
        }
        List<String> units = new ArrayList<>();
        for (String unit : params.get("where").split(",")) {
            String[] parts = unit.split("-", 3);
            if (parts.length != 3 || !QueryCondition.Equals.getValue().equals(parts[1])) {
                throw new Refused(400, "invalid where unit: " + unit);
            }
            units.add(quote(column(columns, parts[0])) + " = ?");
            args.add(parts[2]);
        }
        return String.join(SqlRelationship.Or.getValue().equals(params.get("sqlrelationship")) ? " OR " : " AND ", units);
    }

    private int update(String sql, List<String> args) throws SQLException {
        return bind(db.prepareStatement(sql), args).executeUpdate();
    }

    private static PreparedStatement bind(PreparedStatement statement, List<String> args) throws SQLException {
        for (int i = 0; i < args.size(); i++) {
            statement.setString(i + 1, args.get(i));
        }
        return statement;
    }

    private static JSONArray rows(ResultSet rs) throws SQLException {
        JSONArray rows = new JSONArray();
        ResultSetMetaData meta = rs.getMetaData();
        while (rs.next()) {
            JSONObject row = new JSONObject();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                row.put(meta.getColumnLabel(i), rs.getString(i));
            }
            rows.put(row);
        }
        return rows;
    }

    private static List<String> names(JSONArray columns) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < columns.length(); i++) {
            names.add(columns.getJSONObject(i).getString("attributeName"));
        }
        return names;
    }

    /**
     * The table's own name of the column asked for; refused when the table has no such column.
     */
    private static String column(JSONArray columns, String name) {
        for (String column : names(columns)) {
            if (column.equals(name)) {
                return column;
            }
        }
        throw new Refused(400, "no such column: " + name);
    }

    private static String primaryKey(JSONArray columns) {
        for (int i = 0; i < columns.length(); i++) {
            if ("1".equals(columns.getJSONObject(i).optString("isPrimaryKey"))) {
                return columns.getJSONObject(i).getString("attributeName");
            }
        }
        throw new Refused(400, "the table has no primary key");
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
        }
        return params;
    }

    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
