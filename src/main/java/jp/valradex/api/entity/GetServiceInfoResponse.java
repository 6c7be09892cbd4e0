/*
 * Response carrying an array of Serviceinfo entries, each with an id, a name, acquisition and
 * subscription dates, settlement, payment and use-status codes, function ids, a contract number,
 * an end limit, product entries and an order id. Jackson builds the whole tree from nested JSON
 * arrays, mapping snake_case keys onto camelCase fields through the annotations. ProductId entries
 * sit inside each Serviceinfo and add a product id string, a service day count, a payment method
 * code and a price. Each level's toString expands its arrays with Arrays.toString, so printing the
 * response prints every nested entry.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class GetServiceInfoResponse extends BaseResponse {
	/**
	 * Unannotated, so bound from the key "serviceinfo"; the getter returns this same array, not a
	 * copy.
	 */
	private Serviceinfo[] serviceinfo;

	public Serviceinfo[] getServiceinfo() {
		return serviceinfo;
	}

	public void setServiceinfo(Serviceinfo[] serviceinfo) {
		this.serviceinfo = serviceinfo;
	}

	@Override
	public String toString() {
		return "GetServiceInfoResponse [serviceinfo=" + Arrays.toString(serviceinfo) + "]";
	}

	/**
	 * Static nested class, so Jackson can create it without an enclosing GetServiceInfoResponse; a
	 * non-static inner class would need an outer instance that Jackson does not supply.
	 */
	public static class Serviceinfo {
		@JsonProperty("service_id")
		private Integer serviceId;
		@JsonProperty("service_name")
		private String serviceName;
		@JsonProperty("acquisition_date")
		private String acquisitionDate;
		@JsonProperty("subscription_start_date")
		private String subscriptionStartDate;
		@JsonProperty("subscription_end_date")
		private String subscriptionEndDate;
		/**
		 * settlementMethod, paymentType and serviceUseStatus are Short codes that are only stored
		 * and printed here, never interpreted, and a missing key leaves each null.
		 */
		@JsonProperty("settlement_method")
		private Short settlementMethod;
		@JsonProperty("payment_type")
		private Short paymentType;
		@JsonProperty("service_use_status")
		private Short serviceUseStatus;
		/**
		 * Boxed Integer array, so Arrays.toString in toString prints each value, e.g. [1, 2].
		 */
		@JsonProperty("function_ids")
		private Integer[] functionIds;
		@JsonProperty("contract_number")
		private String contractNumber;
		@JsonProperty("end_limit")
		private String endLimit;
		/**
		 * Bound from product_ids, but each element is a full ProductId object, not a bare id.
		 */
		@JsonProperty("product_ids")
		private ProductId[] productIds;
		@JsonProperty("order_id")
		private String orderId;

		public String getAcquisitionDate() {
			return acquisitionDate;
		}

		public String getContractNumber() {
			return contractNumber;
		}

		public String getEndLimit() {
			return endLimit;
		}

		public Integer[] getFunctionIds() {
			return functionIds;
		}

		public String getOrderId() {
			return orderId;
		}

		public Short getPaymentType() {
			return paymentType;
		}

		public ProductId[] getProductIds() {
			return productIds;
		}

		public Integer getServiceId() {
			return serviceId;
		}

		public String getServiceName() {
			return serviceName;
		}

		public Short getServiceUseStatus() {
			return serviceUseStatus;
		}

		public Short getSettlementMethod() {
			return settlementMethod;
		}

		public String getSubscriptionEndDate() {
			return subscriptionEndDate;
		}

		public String getSubscriptionStartDate() {
			return subscriptionStartDate;
		}

		public void setAcquisitionDate(String acquisitionDate) {
			this.acquisitionDate = acquisitionDate;
		}

		public void setContractNumber(String contractNumber) {
			this.contractNumber = contractNumber;
		}

		public void setEndLimit(String endLimit) {
			this.endLimit = endLimit;
		}

		public void setFunctionIds(Integer[] functionIds) {
			this.functionIds = functionIds;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public void setPaymentType(Short paymentType) {
			this.paymentType = paymentType;
		}

		public void setProductIds(ProductId[] productIds) {
			this.productIds = productIds;
		}

		public void setServiceId(Integer serviceId) {
			this.serviceId = serviceId;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public void setServiceUseStatus(Short serviceUseStatus) {
			this.serviceUseStatus = serviceUseStatus;
		}

		public void setSettlementMethod(Short settlementMethod) {
			this.settlementMethod = settlementMethod;
		}

		public void setSubscriptionEndDate(String subscriptionEndDate) {
			this.subscriptionEndDate = subscriptionEndDate;
		}

		public void setSubscriptionStartDate(String subscriptionStartDate) {
			this.subscriptionStartDate = subscriptionStartDate;
		}

		/**
		 * Prints both arrays through Arrays.toString, so the nested ProductId entries appear
		 * through their own toString.
		 */
		@Override
		public String toString() {
			return "Serviceinfo [serviceId=" + serviceId + ", serviceName="
					+ serviceName + ", acquisitionDate=" + acquisitionDate
					+ ", subscriptionStartDate=" + subscriptionStartDate
					+ ", subscriptionEndDate=" + subscriptionEndDate
					+ ", settlementMethod=" + settlementMethod
					+ ", paymentType=" + paymentType + ", serviceUseStatus="
					+ serviceUseStatus + ", functionIds="
					+ Arrays.toString(functionIds) + ", contractNumber="
					+ contractNumber + ", endLimit=" + endLimit
					+ ", productIds=" + Arrays.toString(productIds)
					+ ", orderId=" + orderId + "]";
		}

		/**
		 * Also static, for the same reason as Serviceinfo.
		 */
		public static class ProductId {
			@JsonProperty("product_id")
			private String productId;
			@JsonProperty("service_day")
			private Integer serviceDay;
			@JsonProperty("payment_method")
			private Short paymentMethod;
			/**
			 * Unannotated, so Jackson uses the key "price" taken from getPrice/setPrice.
			 */
			private Integer price;

			public Short getPaymentMethod() {
				return paymentMethod;
			}

			public Integer getPrice() {
				return price;
			}

			public String getProductId() {
				return productId;
			}

			public Integer getServiceDay() {
				return serviceDay;
			}

			public void setPaymentMethod(Short paymentMethod) {
				this.paymentMethod = paymentMethod;
			}

			public void setPrice(Integer price) {
				this.price = price;
			}

			public void setProductId(String productId) {
				this.productId = productId;
			}

			public void setServiceDay(Integer serviceDay) {
				this.serviceDay = serviceDay;
			}

			@Override
			public String toString() {
				return "ProductId [productId=" + productId + ", serviceDay="
						+ serviceDay + ", paymentMethod=" + paymentMethod
						+ ", price=" + price + "]";
			}

		}
	}
}
