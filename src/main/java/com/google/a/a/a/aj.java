/*
 * Runnable that fills an empty "&cid" from the owner, stops early if either guard holds, merges
 * and then clears pending data from the owner's e, and passes the map on.
 */
package com.google.a.a.a;

import android.text.TextUtils;

import java.util.Map;

/**
 * Hit sending task.
 */
@SuppressWarnings({ "MagicNumber" })
class aj implements Runnable {
	final ai b;
	final Map a;

	aj(ai owner, Map paramMap) {
		b = owner;
		a = paramMap;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty((CharSequence) a.get("&cid"))) {
			this.a.put("&cid", b.f);
		}

		if (ao.a(this.b.i_2).c()) {
			return;
		}

		if (this.b.c(this.a)) {
			return;
		}

		if (!TextUtils.isEmpty(this.b.e)) {
			am.a().a(true);
			Map localMap = new au().a(this.b.e).a();

			this.a.putAll(localMap);
			am.a().a(false);
			this.b.e = null;
		}

		b.d(a);

		Map localMap = aq.a(a);
		// Long.valueOf needs "&ht" to hold a decimal long; null or other text throws
		// NumberFormatException.
		this.b.h.a(localMap,
				Long.valueOf((String) a.get("&ht")),
				ai.access$1600(this.b, a),
				this.b.d);
	}
}
