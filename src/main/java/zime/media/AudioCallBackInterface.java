/*
 * Callback interface that hands over audio frame data with its length.
 */
package zime.media;

/*
 *  description : Audio InterfaceCallBackClass
 */
public interface AudioCallBackInterface {
	
	public void onWriteFrame(byte[] data, int len);
}
