/*
 * Provides a fixed table of the 47 prefecture names in Japanese, from 北海道 at index 0 to 沖縄県 at
 * index 46. Code that stores a position, such as a region index, can turn it into a name by
 * indexing this array. Index 12, for example, gives 東京都.
 */
package jp.co.belnovan.wm.data;

public class StateData {
    /**
     * The array reference is final, but its elements are not, so any code can overwrite an entry.
     * The size of 47 matches the 47 assignments below, so no slot is null after loading. Indexes
     * below 0 or above 46 throw ArrayIndexOutOfBoundsException.
     */
    public static final String[] STATE_ARRAY = new String[47];
	static{
		STATE_ARRAY[0] = "北海道";
		STATE_ARRAY[1] = "青森県";
		STATE_ARRAY[2] = "岩手県";
		STATE_ARRAY[3] = "宮城県";
		STATE_ARRAY[4] = "秋田県";
		STATE_ARRAY[5] = "山形県";
		STATE_ARRAY[6] = "福島県";
		STATE_ARRAY[7] = "茨城県";
		STATE_ARRAY[8] = "栃木県";
		STATE_ARRAY[9] = "群馬県";
		STATE_ARRAY[10] = "埼玉県";
		STATE_ARRAY[11] = "千葉県";
		STATE_ARRAY[12] = "東京都";
		STATE_ARRAY[13] = "神奈川県";
		STATE_ARRAY[14] = "新潟県";
		STATE_ARRAY[15] = "富山県";
		STATE_ARRAY[16] = "石川県";
		STATE_ARRAY[17] = "福井県";
		STATE_ARRAY[18] = "山梨県";
		STATE_ARRAY[19] = "長野県";
		STATE_ARRAY[20] = "岐阜県";
		STATE_ARRAY[21] = "静岡県";
		STATE_ARRAY[22] = "愛知県";
		STATE_ARRAY[23] = "三重県";
		STATE_ARRAY[24] = "滋賀県";
		STATE_ARRAY[25] = "京都府";
		STATE_ARRAY[26] = "大阪府";
		STATE_ARRAY[27] = "兵庫県";
		STATE_ARRAY[28] = "奈良県";
		STATE_ARRAY[29] = "和歌山県";
		STATE_ARRAY[30] = "鳥取県";
		STATE_ARRAY[31] = "島根県";
		STATE_ARRAY[32] = "岡山県";
		STATE_ARRAY[33] = "広島県";
		STATE_ARRAY[34] = "山口県";
		STATE_ARRAY[35] = "徳島県";
		STATE_ARRAY[36] = "香川県";
		STATE_ARRAY[37] = "愛媛県";
		STATE_ARRAY[38] = "高知県";
		STATE_ARRAY[39] = "福岡県";
		STATE_ARRAY[40] = "佐賀県";
		STATE_ARRAY[41] = "長崎県";
		STATE_ARRAY[42] = "熊本県";
		STATE_ARRAY[43] = "大分県";
		STATE_ARRAY[44] = "宮崎県";
		STATE_ARRAY[45] = "鹿児島県";
		STATE_ARRAY[46] = "沖縄県";
	}
}
