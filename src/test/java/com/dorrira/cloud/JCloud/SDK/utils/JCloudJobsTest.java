/*
 * Runs every JCloudAPI job the way an app does, through JCloudContext, against a JCloudServer
 * started once on a free port. The person table is created once in startServer and shared by every
 * test. Each test writes its rows under its own team value, and team() filters on that value so
 * that counts and pages see only those rows. where() and team() build the Updateable and Getable
 * callbacks the jobs ask for. api() logs in again on each call, with a fresh list that drops the
 * callback result.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.dorrira.cloud.JCloud.SDK.JCloudAPI;
import com.dorrira.cloud.JCloud.SDK.beans.APIError;
import com.dorrira.cloud.JCloud.SDK.beans.DeveloperContext;
import com.dorrira.cloud.JCloud.SDK.beans.JCloudInfor;
import com.dorrira.cloud.JCloud.SDK.beans.SDKInitCallBack;
import com.dorrira.cloud.JCloud.SDK.core.JCloudTokenListener;
import com.mycomm.IProtocol.beans.JDataTypes;
import com.mycomm.IProtocol.beans.QueryCondition;
import com.mycomm.IProtocol.beans.TableFieldStructure;
import com.mycomm.IProtocol.sql.SqlRelationship;
import com.mycomm.IProtocol.sql.annotation.MyColumn;
import com.mycomm.IProtocol.sql.annotation.MyId;
import com.mycomm.IProtocol.sql.annotation.MyTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jcloudserver.JCloudServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Each job of JCloudAPI, as an app runs it through JCloudContext, against the J-Cloud server
 * stand-in; then the rules those jobs rest on.
 */
public class JCloudJobsTest {

    /**
     * The fields map to four columns in declaration order (id, name, team, age), and
     * createdTableStructureLoadsByNameAndByClass checks that order.
     */
    @MyTable(tableName = "person")
    public static class Person {
        @MyId
        long id;
        @MyColumn
        String name;
        @MyColumn
        String team;
        @MyColumn
        int age;

        public Person() {
        }

        Person(String name, String team, int age) {
            this.name = name;
            this.team = team;
            this.age = age;
        }
    }

    /**
     * startServer never creates this table, so most tests use Pet to get the
     * IllegalArgumentException for a missing table; dropTableByClassAndByName creates it and drops
     * it.
     */
    @MyTable(tableName = "pet")
    public static class Pet {
        @MyId
        long id;
        @MyColumn
        String name;
    }

    /**
     * Shares the table name flags with FlagsRead: every column is written as a String and then
     * read back into typed fields, to check how read values are converted.
     */
    @MyTable(tableName = "flags")
    public static class FlagsWritten {
        @MyId
        long id;
        /**
         * The annotation applies to each of the seven fields in this declaration, so all seven are
         * columns.
         */
        @MyColumn
        String yes = "Yes", one = "1", zero = "0", letter = "abc", number = "42", ratio = "2.5", bad = "4x2";
    }

    @MyTable(tableName = "flags")
    public static class FlagsRead {
        @MyId
        long id;
        /**
         * zero starts true, so reading "0" must actively set it to false; reading nothing would
         * leave it true and fail the test.
         */
        @MyColumn
        boolean yes, one, zero = true;
        @MyColumn
        char letter;
        @MyColumn
        int number;
        @MyColumn
        double ratio;
        /**
         * Written as "4x2", which no number parse accepts; the test expects the field to keep its
         * default 0.
         */
        @MyColumn
        long bad;
    }

    @MyTable(tableName = "dated")
    public static class Dated {
        @MyColumn
        Date when = new Date();
    }

    public static class NoTable {
        @MyColumn
        String name = "x";
    }

    private static JCloudServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so url must be built from getPort. dev and
        // secret are the credentials the other tests log in with; wrong is refused.
        server = new JCloudServer(0, "dev", "secret");
        url = "http://localhost:" + server.getPort();
        api().doCreateTable(Person.class);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The session is ended while the server can still receive the call.
        api().SDKDestroy();
        server.stop();
    }

    /**
     * seen gets the callback's argument, a JCloudInfor on success or an APIError on failure, and
     * the tests read it as seen.get(0).
     */
    private static JCloudAPI login(String password, final List<Object> seen) {
        return JCloudContext.getAPIInstance(new DeveloperContext("dev", password, url), new SDKInitCallBack() {
            @Override
            public void onSuccess(JCloudInfor info) {
                seen.add(info);
            }

            @Override
            public void onFailed(APIError error) {
                seen.add(error);
            }
        });
    }

    private static JCloudAPI api() {
        return login("secret", new ArrayList<>());
    }

    /**
     * Builds an Updateable with at most one Equals unit. value + "" turns a long id into its text,
     * for example 7 into "7". A null column adds no unit, which deleteRefusesNoIdsAndNoWhere uses
     * to send an empty where. addDatas copies datas.
     */
    private static Updateable where(final String column, final Object value, final Map<String, String> datas) {
        return new Updateable() {
            @Override
            public void addDatas(Map<String, String> values) {
                values.putAll(datas);
            }

            @Override
            public void addWhereConditions(Set<TableFieldQueryUnit> queryUnits) {
                if (column != null) {
                    queryUnits.add(new TableFieldQueryUnit(column, QueryCondition.Equals, value + ""));
                }
            }

            @Override
            public SqlRelationship sqlRelationship() {
                return SqlRelationship.And;
            }
        };
    }

    /**
     * Reuses where() for its single team unit, so a null team filters nothing and the read covers
     * the whole table. Each OrderBy given is added to the order set.
     */
    private static Getable team(final String team, final OrderBy... orders) {
        // Passes null datas, since a Getable only uses the where part.
        final Updateable where = where(team == null ? null : "team", team, null);
        return new Getable() {
            @Override
            public void buildOrderBy(Set<OrderBy> orderby) {
                orderby.addAll(Arrays.asList(orders));
            }

            @Override
            public void addWhereConditions(Set<TableFieldQueryUnit> queryUnits) {
                where.addWhereConditions(queryUnits);
            }

            @Override
            public SqlRelationship sqlRelationship() {
                return null;
            }
        };
    }

    /**
     * doGetById returns Object; the cast holds because the class passed is Person. A missing id
     * gives null.
     */
    private static Person byId(long id) {
        return (Person) api().doGetById(Person.class, id);
    }

    @Test
    public void loginGivesTokenAndTableNamesAndDestroyEndsTheSession() {
        JCloudAPI old = api();
        // The session is ended before logging in again, and the asserts check that the new login
        // gives another instance and another token.
        old.SDKDestroy();
        List<Object> seen = new ArrayList<>();
        JCloudAPI api = login("secret", seen);
        assertNotSame(old, api);
        assertTrue(api.getJCloudToken().startsWith("dev_"));
        assertNotEquals(old.getJCloudToken(), api.getJCloudToken());
        assertEquals(Collections.singletonList("person_dev"), ((JCloudInfor) seen.get(0)).getMyTables());
        // The old token is refused: tablesDoIHave returns null for it.
        assertNull("the ended token is refused", TableUtils.tablesDoIHave(old.getJCloudToken()));
    }

    @Test
    public void wrongPasswordReachesOnFailed() {
        // Ends the session left by other tests before the failing login.
        api().SDKDestroy();
        List<Object> seen = new ArrayList<>();
        assertThrows(IllegalArgumentException.class, () -> login("wrong", seen));
        // The APIError reaches onFailed before getAPIInstance throws, so seen is filled even
        // though login never returns.
        assertEquals("wrong developer id or password", ((APIError) seen.get(0)).getError_msg());
    }

    /**
     * The token is read straight after doLogin, so the listener has already run when doLogin
     * returns. The token still works after the api() session is destroyed, and getAPIInstance(url,
     * token) uses it without a password.
     */
    @Test
    public void existingTokenIsUsed() {
        final String[] token = new String[1];
        new DeveloperLogin(new JCloudTokenListener() {
            @Override
            public void onTokenReady(String jcloudToken) {
                token[0] = jcloudToken;
            }

            @Override
            public void onError(APIError error) {
            }
        }).doLogin(new DeveloperContext("dev", "secret", url));
        api().SDKDestroy();
        JCloudAPI api = JCloudContext.getAPIInstance(url, token[0]);
        assertEquals(token[0], api.getJCloudToken());
        assertTrue(api.loadAllTables().contains("person_dev"));
        api.SDKDestroy();
    }

    /**
     * person has four columns. id is the key and not nullable; name is a nullable JString that is
     * not a key. Loading by class gives the same four.
     */
    @Test
    public void createdTableStructureLoadsByNameAndByClass() {
        List<TableFieldStructure> byName = api().loadTableStructure("person");
        assertEquals(4, byName.size());
        assertEquals("id", byName.get(0).getAttributeName());
        assertTrue(byName.get(0).isIsPrimaryKey());
        assertFalse(byName.get(0).isNullable());
        assertEquals(JDataTypes.JString, byName.get(1).getAttributeDataType());
        assertTrue(byName.get(1).isNullable());
        assertFalse(byName.get(1).isIsPrimaryKey());
        assertEquals(4, api().loadTableStructure(Person.class).size());
        assertThrows("an existing table is refused", IllegalArgumentException.class, () -> api().doCreateTable(Person.class));
    }

    @Test
    public void insertOneGivesItsIdAndReadsBackById() {
        long id = api().doInsertSingleRecord(new Person("ann", "one", 31));
        Person ann = byId(id);
        assertEquals(id, ann.id);
        assertEquals("ann", ann.name);
        assertEquals(31, ann.age);
        // No row has id + 1000, so the read gives null.
        assertNull(byId(id + 1000));
        assertThrows("no pet table", IllegalArgumentException.class, () -> api().doInsertSingleRecord(new Pet()));
    }

    @Test
    public void insertManyStoresEachAndANullFieldStaysNull() {
        // The second person has a null name, and it must come back null rather than as text.
        api().doInsertManyRecords(Arrays.<Object>asList(new Person("bob", "many", 1), new Person(null, "many", 2)));
        // Ordered by age ascending, so bob (age 1) comes before the nameless row (age 2).
        List<Object> many = api().doGetByConditions(Person.class, null, 0, 10, true, team("many", new OrderBy("age", Order.ASC)));
        assertEquals(2, many.size());
        assertEquals("bob", ((Person) many.get(0)).name);
        assertNull(((Person) many.get(1)).name);
        assertThrows("no pet table", IllegalArgumentException.class, () -> api().doInsertManyRecords(Arrays.<Object>asList(new Pet())));
    }

    /**
     * Worked example: the page team holds ages 30, 10, 20, 40. Sorted ascending they are 10, 20,
     * 30, 40; offset 1 and limit 2 give 20 and 30.
     */
    @Test
    public void getByConditionsOrdersOffsetsLimitsAndProjects() {
        api().doInsertManyRecords(Arrays.<Object>asList(new Person("a", "page", 30), new Person("b", "page", 10),
                new Person("c", "page", 20), new Person("d", "page", 40)));
        List<Object> page = api().doGetByConditions(Person.class, new String[]{"age"}, 1, 2, true,
                team("page", new OrderBy("age", Order.ASC)));
        assertEquals(2, page.size());
        assertEquals(20, ((Person) page.get(0)).age);
        assertEquals(30, ((Person) page.get(1)).age);
        // Only age was asked for, so name stays null, yet id is still filled.
        assertNull(((Person) page.get(0)).name);
        assertTrue(((Person) page.get(0)).id > 0);
        // Descending with limit 1 gives the oldest, d at 40.
        List<Object> oldest = api().doGetByConditions(Person.class, null, 0, 1, false, team("page", new OrderBy("age", Order.DSC)));
        assertEquals("d", ((Person) oldest.get(0)).name);
        GetByCondition getter = new GetByCondition();
        String token = api().getJCloudToken();
        // The first call passes true and its result is ignored. The second passes false; it still
        // returns one row, and getRecordSize afterwards is null.
        getter.get(Person.class, "person", null, null, null, null, 0, 1, true, token);
        assertEquals(1, getter.get(Person.class, "person", null, null, null, null, 0, 1, false, token).size());
        assertNull(getter.getRecordSize());
    }

    @Test
    public void recordSizeCountsTheMatchingRowsOrTheWholeTable() {
        api().doInsertManyRecords(Arrays.<Object>asList(new Person("a", "count", 1), new Person("b", "count", 2),
                new Person("c", "count", 3)));
        // The count arrives as the String "3".
        assertEquals("3", api().doGetRecordSize(Person.class, team("count")));
        // Reading with no team filter and a limit of 10000, above what the tests insert, gives the
        // whole table's size, which must equal the count for a null Getable.
        int all = api().doGetByConditions(Person.class, null, 0, 10000, true, team(null)).size();
        assertEquals(all + "", api().doGetRecordSize(Person.class, null));
    }

    @Test
    public void updateByMapAndByUpdateable() {
        long id = api().doInsertSingleRecord(new Person("carl", "update", 5));
        Set<TableFieldQueryUnit> units = new HashSet<>();
        where("id", id, null).addWhereConditions(units);
        // The first form takes a column-to-value map plus a set of where units; the value is text
        // even for the int age column.
        api().doUpdateTable(Person.class, Collections.singletonMap("age", "6"), units);
        assertEquals(6, byId(id).age);
        api().doUpdateTable(Person.class, where("id", id, Collections.singletonMap("name", "carla")));
        assertEquals("carla", byId(id).name);
        // The same units with an unknown column make the update throw.
        assertThrows("no such column", IllegalArgumentException.class,
                () -> api().doUpdateTable(Person.class, Collections.singletonMap("nosuch", "1"), units));
    }

    @Test
    public void deleteByIdByIdsAndByCondition() {
        long a = api().doInsertSingleRecord(new Person("a", "delete", 1));
        long b = api().doInsertSingleRecord(new Person("b", "delete", 2));
        long c = api().doInsertSingleRecord(new Person("c", "delete", 3));
        api().doInsertSingleRecord(new Person("d", "delete", 4));
        api().doInsertSingleRecord(new Person("e", "delete", 5));
        api().doDeleteById(Person.class, a);
        assertNull(byId(a));
        api().doDeleteByIds(Person.class, new long[]{b, c});
        assertNull(byId(b));
        assertNull(byId(c));
        // Or lets each unit match on its own; with And no row could have both names d and e.
        api().doDeleteByCondition(Person.class, new Conditionable() {
            @Override
            public void addWhereConditions(Set<TableFieldQueryUnit> queryUnits) {
                queryUnits.add(new TableFieldQueryUnit("name", QueryCondition.Equals, "d"));
                queryUnits.add(new TableFieldQueryUnit("name", QueryCondition.Equals, "e"));
            }

            @Override
            public SqlRelationship sqlRelationship() {
                return SqlRelationship.Or;
            }
        });
        // Single, list and condition deletes together leave none of the five rows.
        assertEquals("0", api().doGetRecordSize(Person.class, team("delete")));
        // The missing Pet table is refused even though the id is one that exists in person.
        assertThrows("no pet table", IllegalArgumentException.class, () -> api().doDeleteById(Pet.class, a));
    }

    @Test
    public void dropTableByClassAndByName() {
        api().doCreateTable(Pet.class);
        assertTrue(api().loadAllTables().contains("pet_dev"));
        api().doDropTable(Pet.class);
        assertFalse(api().loadAllTables().contains("pet_dev"));
        api().doCreateTable(Pet.class);
        // Dropping by name takes the listed name pet_dev, not the annotation's pet.
        api().doDropTable("pet_dev");
        assertFalse(api().loadAllTables().contains("pet_dev"));
        // Dropping a table that no longer exists throws.
        assertThrows("no pet table", IllegalArgumentException.class, () -> api().doDropTable(Pet.class));
    }

    @Test
    public void syncFillsAllTablesAnew() {
        // JCloudContext.allTables is a shared static map from listed table name to its columns.
        // The entry added here must vanish, which shows SyncSDK rebuilds the map rather than
        // merging into it.
        JCloudContext.allTables.put("gone_dev", null);
        api().SyncSDK();
        assertFalse(JCloudContext.allTables.containsKey("gone_dev"));
        assertEquals(4, JCloudContext.allTables.get("person_dev").size());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void executeSqlRunsOnTheServer() {
        long id = api().doInsertSingleRecord(new Person("sql", "sql", 1));
        // Raw SQL must use the listed name person_dev.
        api().executeSql("UPDATE person_dev SET age = 77 WHERE id = " + id);
        assertEquals(77, byId(id).age);
        assertThrows("no such table", IllegalArgumentException.class, () -> api().executeSql("UPDATE nosuch SET age = 1"));
    }

    @Test
    public void tableUtilsHandOnToFinderAndLoader() {
        String token = api().getJCloudToken();
        assertTrue(Arrays.asList(TableUtils.tablesDoIHave(token)).contains("person_dev"));
        // loadTableStructure takes the short name person; index 3 is age, the fourth column.
        assertEquals("age", TableUtils.loadTableStructure("person", token).get(3).getAttributeName());
    }

    @Test
    public void readValuesAreConvertedToTheFieldTypes() {
        // FlagsWritten creates flags with every column written as text.
        api().doCreateTable(FlagsWritten.class);
        long id = api().doInsertSingleRecord(new FlagsWritten());
        // Conversions expected: "Yes" and "1" become true, "0" false, "abc" the char 'a', "42" the
        // int 42, "2.5" the double 2.5.
        FlagsRead read = (FlagsRead) api().doGetById(FlagsRead.class, id);
        assertTrue(read.yes);
        assertTrue(read.one);
        assertFalse(read.zero);
        assertEquals('a', read.letter);
        assertEquals(42, read.number);
        assertEquals(2.5, read.ratio, 0);
        assertEquals("an unparsable number leaves the field", 0, read.bad);
        // Empties letter so the next read can check an empty value.
        api().executeSql("UPDATE flags_dev SET letter = '' WHERE id = " + id);
        read = (FlagsRead) api().doGetById(FlagsRead.class, id);
        // char 0 means the field was left untouched; number keeps 42.
        assertEquals("an empty value leaves the field", 0, read.letter);
        assertEquals(42, read.number);
    }

    @Test
    public void insertsRefuseDateFieldsClassesWithoutTableAndMixedBatches() {
        JCloudAPI api = api();
        assertThrows(IllegalArgumentException.class, () -> api.doInsertSingleRecord(new Dated()));
        assertThrows(IllegalArgumentException.class, () -> api.doInsertManyRecords(Arrays.<Object>asList(new Dated())));
        assertThrows(IllegalArgumentException.class, () -> api.doInsertSingleRecord(new NoTable()));
        assertThrows(IllegalArgumentException.class, () -> api.doInsertManyRecords(Arrays.<Object>asList(new NoTable())));
        // A batch of a Person and a Pet is refused, and the mixed count of "0" shows the Person
        // was not stored either.
        assertThrows(IllegalArgumentException.class,
                () -> api.doInsertManyRecords(Arrays.<Object>asList(new Person("x", "mixed", 1), new Pet())));
        assertEquals("0", api.doGetRecordSize(Person.class, team("mixed")));
    }

    @Test
    public void deleteRefusesNoIdsAndNoWhere() {
        long id = api().doInsertSingleRecord(new Person("kept", "kept", 1));
        // A delete with no where units throws instead of deleting the whole table.
        assertThrows(IllegalArgumentException.class, () -> api().doDeleteByCondition(Person.class, where(null, null, null)));
        // An empty id array deletes nothing, as the read that follows checks.
        api().doDeleteByIds(Person.class, new long[0]);
        assertEquals("kept", byId(id).name);
    }
}
