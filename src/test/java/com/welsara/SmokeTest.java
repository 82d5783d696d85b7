package com.welsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welsara.other.DownloadQueues;
import com.welsara.other.ListRequest;
import com.welsara.other.OfferListResponse;
import com.welsara.other.WebServiceTask;
import com.welsara.webservice.WebServiceListener;

import org.junit.Test;

public class SmokeTest extends SdkTestBase {
	@Test
	public void listLoads() throws Exception {
		final OfferListResponse[] got = new OfferListResponse[1];
		ListRequest request = new ListRequest(app);
		request.setListType(1);
		request.setLength(2);
		new WebServiceTask<OfferListResponse>(new WebServiceListener<OfferListResponse>() {
			@Override
			public void onResponse(int code, OfferListResponse t) {
				got[0] = t;
			}
		}).execute(null, true, request);
		waitFor(() -> got[0] != null);
		assertEquals(3, got[0].getCount());
		assertEquals(2, DownloadQueues.getList(1).size());
		assertNotNull(app.getAssets().open("dianjin_menu.png"));
	}
}
