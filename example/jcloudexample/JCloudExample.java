/*
 * main runs its steps in a fixed order on the one JCloudAPI that getAPIInstance returns, and each
 * step needs the earlier ones. The table must exist before the inserts, the id from the first
 * insert drives the read, the update and the delete, and SDKDestroy comes last. Note's annotations
 * give the table name, the key and the columns.
 */
package jcloudexample;

import com.dorrira.cloud.JCloud.SDK.JCloudAPI;
import com.dorrira.cloud.JCloud.SDK.beans.APIError;
import com.dorrira.cloud.JCloud.SDK.beans.DeveloperContext;
import com.dorrira.cloud.JCloud.SDK.beans.JCloudInfor;
import com.dorrira.cloud.JCloud.SDK.beans.SDKInitCallBack;
import com.dorrira.cloud.JCloud.SDK.utils.Getable;
import com.dorrira.cloud.JCloud.SDK.utils.JCloudContext;
import com.dorrira.cloud.JCloud.SDK.utils.OrderBy;
import com.dorrira.cloud.JCloud.SDK.utils.TableFieldQueryUnit;
import com.dorrira.cloud.JCloud.SDK.utils.Updateable;
import com.mycomm.IProtocol.beans.QueryCondition;
import com.mycomm.IProtocol.sql.SqlRelationship;
import com.mycomm.IProtocol.sql.annotation.MyColumn;
import com.mycomm.IProtocol.sql.annotation.MyId;
import com.mycomm.IProtocol.sql.annotation.MyTable;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * Plays the calling app: logs in, makes a table of notes, works its records and drops it.
 * Arguments: the server URL, the developer id and the password.
 */
public class JCloudExample {

    /**
     * In the tests a table declared as person is listed under the developer as person_dev, so this
     * table's listed name carries the same kind of suffix.
     */
    @MyTable(tableName = "note")
    public static class Note {
        /**
         * Left at 0 when a Note is inserted; doInsertSingleRecord returns the id the record gets,
         * and reads fill this field from it.
         */
        @MyId
        private long id;
        @MyColumn
        private String title;
        @MyColumn
        private int stars;

        public Note() {
        }

        /**
         * id is not set here, so it stays 0 for inserts.
         */
        Note(String title, int stars) {
            this.title = title;
            this.stars = stars;
        }

        @Override
        public String toString() {
            return "Note{id=" + id + ", title=" + title + ", stars=" + stars + '}';
        }
    }

    public static void main(String[] args) {
        // DeveloperContext takes the developer id, the password and the URL in that order, so the
        // three arguments are passed out of order. In the tests a wrong password reaches onFailed
        // and getAPIInstance then throws IllegalArgumentException, so a failed login ends main
        // here with that exception after its message is printed.
        JCloudAPI api = JCloudContext.getAPIInstance(new DeveloperContext(args[1], args[2], args[0]), new SDKInitCallBack() {
            @Override
            public void onSuccess(JCloudInfor info) {
                // getMyTables holds the developer's table names, for example [person_dev] for
                // developer dev in the tests.
                System.out.println("logged in, tables: " + info.getMyTables());
            }

            @Override
            public void onFailed(APIError error) {
                System.out.println("login failed: " + error);
            }
        });
        // Creating a table that already exists throws IllegalArgumentException, so a run that
        // stops before doDropTable makes the next run fail here.
        api.doCreateTable(Note.class);
        long id = api.doInsertSingleRecord(new Note("first", 3));
        System.out.println("inserted id: " + id);
        // The explicit Object type parameter makes a List<Object>. In the tests a batch with a
        // record the server refuses stores none of its records.
        api.doInsertManyRecords(Arrays.<Object>asList(new Note("second", 5), new Note("third", 1)));
        System.out.println("by id " + id + ": " + api.doGetById(Note.class, id));
        // null columns reads every column, offset 0 and limit 10 bound the rows, and the one where
        // unit matches title equal to second. Here the result is a one-element list holding the
        // second note.
        System.out.println("titled second: " + api.doGetByConditions(Note.class, null, 0, 10, true, new Getable() {
            @Override
            public void addWhereConditions(Set<TableFieldQueryUnit> queryUnits) {
                queryUnits.add(new TableFieldQueryUnit("title", QueryCondition.Equals, "second"));
            }

            @Override
            public void buildOrderBy(Set<OrderBy> orderbys) {
            }

            @Override
            public SqlRelationship sqlRelationship() {
                return SqlRelationship.And;
            }
        }));
        api.doUpdateTable(Note.class, new Updateable() {
            @Override
            public void addDatas(Map<String, String> values) {
                values.put("stars", "4");
            }

            @Override
            public void addWhereConditions(Set<TableFieldQueryUnit> queryUnits) {
                // The where value travels as a string, so the long id becomes its decimal text,
                // for example 1 becomes "1".
                queryUnits.add(new TableFieldQueryUnit("id", QueryCondition.Equals, id + ""));
            }

            @Override
            public SqlRelationship sqlRelationship() {
                return SqlRelationship.And;
            }
        });
        // The same note read back should now show stars=4.
        System.out.println("updated: " + api.doGetById(Note.class, id));
        api.doDeleteById(Note.class, id);
        // doGetById gives null for an id with no row, so this prints null.
        System.out.println("after delete, by id " + id + ": " + api.doGetById(Note.class, id));
        // A null Getable counts the whole table, and the count comes back as a String. Here it is
        // "2", for the second and third notes.
        System.out.println("notes left: " + api.doGetRecordSize(Note.class, null));
        api.doDropTable(Note.class);
        System.out.println("tables after drop: " + api.loadAllTables());
        // Ends the session; in the tests the token of a destroyed session is refused from then on.
        api.SDKDestroy();
    }
}
