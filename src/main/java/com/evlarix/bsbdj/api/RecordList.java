/*
 * Holds records parsed from an API response, each with subject, description, amount and creation
 * time kept as strings.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;

import java.util.ArrayList;

public class RecordList implements ApiEntity {
	ArrayList<Record> records = new ArrayList<Record>();

	public ArrayList<Record> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<Record> records) {
		this.records = records;
	}

	/**
	 * A non-static inner class, so each Record needs an enclosing RecordList, which is why
	 * RecordParser creates one per record.
	 */
	public class Record {
		String subject;
		String desc;
		String amount;

		String createdAt;

		/**
		 * Subject and desc pass through ChineseConverter.convert on every read; amount and
		 * createdAt do not.
		 */
		public String getSubject() {
			return ChineseConverter.convert(subject);
		}
		public void setSubject(String subject) {
			this.subject = subject;
		}
		public String getDesc() {
			return ChineseConverter.convert(desc);
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		/**
		 * When StringUtils.isEmpty reports the amount as empty, an empty string is returned in its
		 * place.
		 */
		public String getAmount() {
			return StringUtils.isEmpty(amount) ? "" : amount;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public String getCreatedAt() {
			return createdAt;
		}
		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}



	}
}
