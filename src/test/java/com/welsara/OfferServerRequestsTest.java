/*
 * Calls the offer server's request tasks directly and checks what a listener receives. A type 1
 * list request from offset 0 with length 2 must return two of three apps and fill OfferLists. An
 * install report for the app in OfferAppAdapter.installingAppId must add that app's reward to the
 * balance. A request to a closed port must return CODE_FAILED with null data. DataLoader must give
 * two callers the same byte array, and when the server is down it must answer null no sooner than
 * three seconds.
 */
package com.welsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.welsara.other.AppConstants;
import com.welsara.other.BalanceRequestTask;
import com.welsara.other.DataLoader;
import com.welsara.other.ListRequest;
import com.welsara.other.OfferAppAdapter;
import com.welsara.other.OfferListResponse;
import com.welsara.other.OfferLists;
import com.welsara.other.ResponseCallback;
import com.welsara.other.WebServiceTask;
import com.welsara.other.WebServiceTaskVoid;
import com.welsara.webservice.WebServiceListener;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class OfferServerRequestsTest extends SdkTestBase {

	/** Collects what a listener is given. */
	static class Answer<T> extends WebServiceListener<T> {
		/**
		 * code stays null until the first answer arrives, which is what the waits poll for. A
		 * later answer overwrites both fields.
		 */
		Integer code;
		T data;

		@Override
		public void onResponse(int code, T t) {
			this.code = code;
			this.data = t;
		}
	}

	private Float balance() throws Exception {
		Answer<Float> answer = new Answer<>();
		// Fails the test unless the balance request answers with code 0.
		new BalanceRequestTask(answer).executeDefault();
		waitFor(() -> answer.code != null);
		assertEquals(0, (int) answer.code);
		return answer.data;
	}

	private static String closedServer() throws Exception {
		// Binding port 0 then closing the socket yields a local port with nothing listening, so
		// connections to it are refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	@Test
	public void offerListGivesThePageAndFillsItsList() throws Exception {
		ListRequest request = new ListRequest(app);
		request.setListType(1);
		request.setStart(0);
		request.setLength(2);
		Answer<OfferListResponse> answer = new Answer<>();
		new WebServiceTask<OfferListResponse>(answer).execute(null, true, request);
		waitFor(() -> answer.code != null);

		assertEquals(0, (int) answer.code);
		assertEquals(3, answer.data.getCount());
		assertEquals(2, answer.data.getAppList().size());
		assertEquals("com.example.notes", answer.data.getAppList().get(0).getPackageName());
		assertEquals(50.5F, answer.data.getAppList().get(1).getMoney(), 0.001F);
		// Filling the list from the reply must leave OfferLists.getList(1) equal to the returned
		// page.
		assertEquals(answer.data.getAppList(), OfferLists.getList(1));
		// The limit is the reply's count of 3, while only 2 rows came back, so the list still has
		// room.
		assertEquals(3, OfferLists.getLimit(1));
		assertTrue(OfferLists.hasRoom(1));

		// A reply with no list is an empty page.
		OfferListResponse none = new OfferListResponse();
		// parseData runs by reflection on a reply whose count is 0 and which has no list field.
		ReflectionHelpers.callInstanceMethod(none, "parseData",
				ReflectionHelpers.ClassParameter.from(String.class, "{\"count\":0,\"list_type\":2}"));
		assertTrue(none.getAppList().isEmpty());
	}

	@Test
	public void installReportAddsTheOffersRewardToTheBalance() throws Exception {
		float before = balance();
		// The report task takes no app argument, so the test selects app 2 through this static
		// field.
		OfferAppAdapter.installingAppId = 2;
		Answer<Void> report = new Answer<>();
		new WebServiceTaskVoid(report).executeDefault();
		waitFor(() -> report.code != null);

		assertEquals(0, (int) report.code);
		// App 2's reward is 50.5, the money value the list test reads for it.
		assertEquals(before + 50.5F, balance(), 0.001F);
	}

	@Test
	public void requestToAServerThatIsDownFailsWithNoData() throws Exception {
		AppConstants.SERVER_URL = closedServer();
		Answer<Float> answer = new Answer<>();
		new BalanceRequestTask(answer).executeDefault();
		waitFor(() -> answer.code != null);

		assertEquals(WebServiceTask.CODE_FAILED, (int) answer.code);
		assertNull(answer.data);
	}

	@Test
	public void dataLoaderSharesOneFetchAndRetriesBeforeGivingUp() throws Exception {
		final List<byte[]> got = new ArrayList<>();
		ResponseCallback callback = got::add;
		DataLoader.getInstance().request(callback);
		DataLoader.getInstance().request(callback);
		waitFor(() -> got.size() == 2);
		// The same array instance shows that both requests were served by one fetch.
		assertSame(got.get(0), got.get(1));
		assertTrue(new String(got.get(0), "UTF-8").contains("wall_title"));

		// A new loader, initialised again, so nothing from the first fetch is reused against the
		// closed port.
		ReflectionHelpers.setStaticField(DataLoader.class, "instance", null);
		DataLoader.getInstance().init(app, "demo-key");
		AppConstants.SERVER_URL = closedServer();
		got.clear();
		long start = SystemClock.uptimeMillis();
		DataLoader.getInstance().request(callback);
		waitFor(() -> got.size() == 1);
		assertNull(got.get(0));
		// Null is reported no sooner than 3000 ms after the request.
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
	}
}
