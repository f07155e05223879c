/*
 * Runs getElementDetailActions against InventoryService serving a CSV inventory on a free local
 * port. One connection under /test serves all tests, and a StringWriter appender on the UIPlugin
 * logger records lines as level and message, emptied before each test, so tests can check what was
 * logged. Each test builds a Project, calls getMapElements or getElement, and checks the elements
 * returned, the highest return code kept in ResultsPkg, and the log.
 */
package com.ca.endevor.service;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.io.StringWriter;
import java.util.stream.Collectors;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;
import com.sun.net.httpserver.HttpServer;

import standin.InventoryService;

public class GetElementDetailActionsTest {

	private static HttpServer server;
	private static final StringWriter log = new StringWriter();
	private final getElementDetailActions actions = new getElementDetailActions();
	/**
	 * JUnit makes a new instance per test, so each test starts with an empty ResultsPkg.
	 */
	private final ResultsPkg retInfo = new ResultsPkg();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port; the connection gets the port actually bound.
		server = InventoryService.start(0, Paths.get("stubs/standin/inventory.csv"));
		register("/test", "TEST", server.getAddress().getPort());
		// The %p %m%n layout yields lines like 'INFO [TEST] - ...', which the assertions search
		// for.
		Logger.getLogger(UIPlugin.class).addAppender(new WriterAppender(new PatternLayout("%p %m%n"), log));
	}

	@AfterClass
	public static void stop() { server.stop(0); }

	@Before
	public void clearLog() { log.getBuffer().setLength(0); }

	private static void register(String path, String name, int port) {
		ConnectionList.getInstance().addConnection(path, new Connection(name, "http", "localhost", "" + port, "DS", "U", "P"));
	}

	private static Project project(String env, String stage, String element) {
		Project prj = new Project();
		prj.setPath("/test");
		prj.setName("Test");
		prj.setEnvironment(env);
		prj.setSystem("*");
		prj.setSubsystem("*");
		prj.setType("*");
		prj.setStage(stage);
		prj.setElement(element);
		return prj;
	}

	private static String names(List<ElementViewElement> elements) {
		return elements.stream().map(e -> e.getEnv_name() + e.getStg_id() + " " + e.getFull_element_name()).collect(Collectors.joining(", "));
	}

	@Test
	public void listsProjectElements() {
		List<ElementViewElement> elements = actions.getMapElements(project("DEV", "A", "PAY*"), retInfo);
		// Expects stage order, with PAYCALC found again at the later stage B.
		assertEquals("DEVA PAYCALC, DEVA PAYREC, DEVB PAYCALC", names(elements));
		assertEquals("JSMITH", elements.get(1).getSignout_id());
		assertEquals("0000", retInfo.getHighReturnCode());
		// The logged text holds the return code, then the service message and the attachment text
		// on their own lines.
		assertTrue(log.toString().contains("INFO [TEST] - List of Elements was successful: RC = 0000;  \n\nRequest processed\n3 element(s) listed"));
	}

	@Test
	public void listsSearchProjectElementListOnce() {
		Project prj = project("DEV", "A", null);
		prj.setSearchProjectElement(true);
		prj.setElementList(Arrays.asList("PAYCALC", "PAY*"));
		// Expects PAYCALC's rows first, then only the PAY* rows not already listed, with the
		// project's element left at the last name tried.
		assertEquals("DEVA PAYCALC, DEVB PAYCALC, DEVA PAYREC", names(actions.getMapElements(prj, retInfo)));
		assertEquals("PAY*", prj.getElement());
	}

	@Test
	public void getsElementByStageNumberAndNoneWithoutStage() {
		ElementViewElement eve = new ElementViewElement();
		eve.setFull_element_name("TAXCALC");
		eve.setStg_num("2");
		Project prj = project("DEV", null, "PAY*");
		// With no stage on the project, stage number 2 is expected to resolve to stage id B; an
		// empty number gives null and a logged error.
		assertEquals("B", actions.getElement(prj, eve, retInfo).getStg_id());
		eve.setStg_num("");
		assertNull(actions.getElement(prj, eve, retInfo));
		assertTrue(log.toString().contains("ERROR [TEST] - List of Elements failed due to missing STAGE"));
	}

	@Test
	public void cancelGivesProjectListAndResetsFlag() {
		Project prj = project("DEV", "A", "PAY*");
		prj.setRetrieveJobCanceling(true);
		// A set cancel flag makes getMapElements hand back the project's own list unchanged and
		// clear the flag; for a search project the result is empty instead.
		assertSame(prj.fetchMapElementsList(), actions.getMapElements(prj, retInfo));
		assertFalse(prj.isRetrieveJobCanceling());
		assertTrue(log.toString().contains("INFO [TEST] - List Element action has been cancelled!"));
		prj.setSearchProjectElement(true);
		prj.setElementList(Arrays.asList("PAYCALC", "PAYREC"));
		prj.setRetrieveJobCanceling(true);
		assertTrue(actions.getMapElements(prj, retInfo).isEmpty());
		assertFalse(prj.isRetrieveJobCanceling());
	}

	@Test
	public void unreachableServiceGivesProjectList() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		// Closing a socket just bound to port 0 leaves a port most likely unused, so the call is
		// refused.
		closed.close();
		register("/down", "DOWN", port);
		Project prj = project("DEV", "A", "PAY*");
		prj.setPath("/down");
		assertSame(prj.fetchMapElementsList(), actions.getMapElements(prj, retInfo));
		// The line ends with the root cause's message, as WSUtils.determineExceptionMessage builds
		// it.
		assertTrue(log.toString().contains("ERROR [DOWN] - Web service call to localhost:" + port + " failed: Connection refused\n"));
	}

	@Test
	public void readsAttachmentWithEveryLineEnded() {
		// CRLF becomes LF and the last line gets one too: 'a\r\nb' reads as 'a\nb\n'.
		assertEquals("a\nb\n", getElementDetailActions.readAttachmentToString(new DataHandler(new ByteArrayDataSource("a\r\nb".getBytes()))));
	}

	@Test
	public void searchOptionsFollowProjectAndEnvironment() {
		Project prj = project("DEV", "A", "*");
		// Four rows for every element at DEV stage A; setting projctLocnFilter to TRUE gives two,
		// which the renamed search project brings back to four, and environment '*' gives three.
		assertEquals(4, actions.getMapElements(prj, retInfo).size());
		prj.setProjctLocnFilter("TRUE");
		assertEquals(2, actions.getMapElements(prj, retInfo).size());
		prj.setName("EndevorSearchResults");
		prj.setSearchProjectElement(true);
		assertEquals(4, actions.getMapElements(prj, retInfo).size());
		prj.setSearchProjectElement(false);
		assertEquals(2, actions.getMapElements(prj, retInfo).size());
		assertEquals(3, actions.getMapElements(project("*", "A", "*"), retInfo).size());
	}

	@Test
	public void rejectedStatementGivesEmptyList() {
		Project prj = project("DEV", "A", "");
		prj.fetchMapElementsList().add(new ElementViewElement());
		// An empty element leaves the statement unparsable: the service answers 0012, the
		// prefilled project list is not returned, and the log quotes the rejected statement.
		assertTrue(actions.getMapElements(prj, retInfo).isEmpty());
		assertEquals("0012", retInfo.getHighReturnCode());
		assertTrue(log.toString().contains("ERROR [TEST] - List of Elements: RC = 0012;  \n\nRequest failed\nLIST ELEMENT statement does not parse: LIST ELEMENT  FROM"));
	}

	@Test
	public void keepsHighestReturnCodeAndLogsEachOutcome() {
		Project prj = project("DEV", "A", null);
		prj.setSearchProjectElement(true);
		prj.setElementList(Arrays.asList("NONE", "", "PAYREC"));
		// A name with no match logs a warning with 0004, an empty one gives 0012, PAYREC is still
		// listed, and 0012 is kept as highest.
		assertEquals("DEVA PAYREC", names(actions.getMapElements(prj, retInfo)));
		assertEquals("0012", retInfo.getHighReturnCode());
		assertTrue(log.toString().contains("WARN [TEST] - List of Elements: RC = 0004"));
	}
}
