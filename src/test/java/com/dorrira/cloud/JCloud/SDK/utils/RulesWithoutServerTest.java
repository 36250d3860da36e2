/*
 * Checks rules that need no J-Cloud server: the checks and URL forms of EndpointBuilder, the
 * refusals of the login entry points, and how TableStructureLoader turns flag text into booleans.
 * EndpointBuilder keeps the base endpoint between calls, so each buildBaseEndpointForDeveloper
 * call sets what the getFullUrl methods after it return. The flag test answers from a JDK
 * HttpServer on the loopback address.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.dorrira.cloud.JCloud.SDK.beans.DeveloperContext;
import com.mycomm.IProtocol.beans.TableFieldStructure;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on that no J-Cloud server takes part in.
 */
public class RulesWithoutServerTest {

    @Test
    public void endpointBuilderRefusesEmptyTokenAndNonHttpHostAndBuildsUrls() {
        assertThrows(IllegalArgumentException.class, () -> EndpointBuilder.buildBaseEndpointForDeveloper("http://h", ""));
        // Refused: an empty token, a non-http scheme, and a host with no scheme at all.
        assertThrows(IllegalArgumentException.class, () -> EndpointBuilder.buildBaseEndpointForDeveloper("ftp://h", "dev_x"));
        assertThrows(IllegalArgumentException.class,
                () -> EndpointBuilder.buildBaseEndpointForDeveloper(new DeveloperContext("dev", "pw", "h:1"), "dev_x"));

        EndpointBuilder.buildBaseEndpointForDeveloper("http://h:1", "dev_abc");
        // No developer id is passed here, so the dev path segment comes from the token dev_abc.
        assertEquals("http://h:1/dev/person/jcloud/get.xhtml", EndpointBuilder.getFullUrlForGet("person"));
        assertEquals("http://h:1/dev/jcloud/tables.xhtml", EndpointBuilder.getFullUrlForTablesLoader());
        EndpointBuilder.buildBaseEndpointForDeveloper(new DeveloperContext("dev", "pw", "http://h:2/"), "dev_abc");
        assertEquals("http://h:2/dev/xxxxxxx/jcloud/sql.xhtml", EndpointBuilder.getFullUrlForExecuteSql());
    }

    @Test
    public void entryPointsRefuseEmptyLoginValues() {
        assertThrows(IllegalArgumentException.class, () -> JCloudContext.getAPIInstance("http://h", ""));
        assertThrows(IllegalArgumentException.class, () -> JCloudContext.getAPIInstance((DeveloperContext) null, null));
        assertThrows(IllegalArgumentException.class,
                () -> JCloudContext.getAPIInstance(new DeveloperContext("dev", "", "http://h"), null));
        assertThrows(IllegalArgumentException.class,
                () -> new DeveloperLogin(null).doLogin(new DeveloperContext("dev", "pw", "ftp://h")));
    }

    @Test
    public void structureFlagsFollowTheFlagRule() throws Exception {
        HttpServer reply = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same one-column body, so it does not matter which URL the loader
        // builds.
        reply.createContext("/", exchange -> {
            byte[] body = ("{\"datas\":[{\"attributeName\":\"a\",\"attributeDataType\":\"int\",\"isPrimaryKey\":\" TRUE \","
                    + "\"nullable\":\"Yes\",\"isUnique\":\"no\",\"isIndex\":\"\",\"searchable\":\"1\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        reply.start();
        try {
            // Port 0 lets the system choose the port, which is read back to build the base URL.
            EndpointBuilder.buildBaseEndpointForDeveloper("http://localhost:" + reply.getAddress().getPort(), "dev_t");
            TableFieldStructure structure = new TableStructureLoader().loadTable("a", "dev_t").get(0);
            assertEquals("a", structure.getAttributeName());
            // Worked flags: " TRUE " gives true, so blanks and case are ignored; "Yes" and "1"
            // give true; "no" and the empty string give false.
            assertTrue(structure.isIsPrimaryKey());
            assertTrue(structure.isNullable());
            assertFalse(structure.isIsUnique());
            assertFalse(structure.isIsIndex());
            assertTrue(structure.isSearchable());
        } finally {
            // Stops the server even when an assert fails, so no server is left running.
            reply.stop(0);
        }
    }
}
