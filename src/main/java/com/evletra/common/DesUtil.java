/*
 * Encrypts files to disk and wraps files in decrypting streams using single-key DES. The
 * constructor derives the key and initialises one encrypt cipher and one decrypt cipher, which
 * every later call shares. Encryption pipes a CipherInputStream over the source into the save file
 * in 1 KB chunks and reports success as a boolean. Decryption returns a stream that decrypts only
 * as the caller reads. A shared Cipher keeps state between operations, so one instance should not
 * run operations concurrently.
 */
package com.evletra.common;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
	private Key mKey;
    private Cipher mEncryptCipher;
    private Cipher mDecryptCipher;
    /**
     * Only the first 8 bytes of this string become key material; see initKey.
     */
    private String mKeyString = "YOUR_KEY";  
   

    /**
     * Any failure is printed and swallowed, which leaves the key and both ciphers null.
     */
    public DesUtil(){
    	try{
			initKey(mKeyString);	  				 	
	    }catch (Exception e){
			e.printStackTrace();
		}
    	
    }	
    
    /**
     * Copies at most 8 bytes of the string's default-charset encoding into an 8-byte array. A
     * shorter key is padded with zero bytes and a longer one is cut off. "DES" without a mode
     * takes the provider's default mode and padding.
     */
    private void initKey(String keyRule) throws Exception {
        byte[] keyByte = keyRule.getBytes();
        byte[] byteTemp = new byte[8];
        for (int i = 0; i < byteTemp.length && i < keyByte.length; i++) {
            byteTemp[i] = keyByte[i];
        }
        mKey = new SecretKeySpec(byteTemp, "DES");
        mEncryptCipher = Cipher.getInstance("DES");
        mEncryptCipher.init(Cipher.ENCRYPT_MODE, mKey);
        mDecryptCipher = Cipher.getInstance("DES");
        mDecryptCipher.init(Cipher.DECRYPT_MODE, mKey);
    }

    /**
     * Returns null if the file cannot be opened. Otherwise the caller owns the returned stream,
     * and closing it also closes the file.
     */
    public InputStream doDecryptFile(String filePath)
    {
    	InputStream in = null;
    	try
    	{
    		in = doDecryptFile(new FileInputStream(filePath));
    	}catch(FileNotFoundException ex)
    	{
    		ex.printStackTrace();
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return in;	
    }

    public InputStream doDecryptFile(InputStream fis) throws Exception
    {
    	CipherInputStream cin = null;
    	
    	if(fis==null)
        {
         	System.out.println("inputstream is null");
         	return cin;
        }else {
        	// Nothing is decrypted here; bytes pass through the cipher only as the caller reads.
        	cin = new CipherInputStream(fis, mDecryptCipher);
            System.out.println("解密成功");
        }
    
    	return cin;
    }
    
    /**
     * Returns false if the source file cannot be opened. The private overload closes the stream it
     * is given.
     */
    public boolean doEncryptFile(String filePath,String savePath) {
    	boolean bFlag = false;
    	try {
    		bFlag = doEncryptFile(new FileInputStream(filePath),savePath);
    	} catch (FileNotFoundException ex) {		
    	}
    	return bFlag;
    }
    
    private boolean doEncryptFile(InputStream in,String savePath) {    
        boolean bFlag = false;
        if(in == null)
        {
         	System.out.println("inputstream is null");
        } else {
        	CipherInputStream cin = null;
        	try
     		{
     			cin = new CipherInputStream(in, mEncryptCipher);
     			File file=new File(savePath);
     			FileOutputStream fout=new FileOutputStream(file);
     			DataOutputStream dout=new DataOutputStream(fout);
     			int temp=0;
     			byte[] buff=new byte[1024];
     			// Success is reported only when the output streams closed without error.
     			boolean closed = false;
     			try {						
     				// The final padded block is produced when the cipher stream reaches the end of
     				// the source.
     				while((temp=cin.read(buff))>0 )
     				{	
     					dout.write(buff,0,temp);
     					dout.flush();
     				}
     			}catch (IOException e) {
     				e.printStackTrace();
     				return bFlag;
     			}finally{
     				try {
     					fout.close();
     					dout.close();
     					closed = true;
     				} catch (IOException e) {
     					e.printStackTrace();
     					// a failed close means the output is unusable
     				}		
     			}				
     			if (!closed) {
     				return bFlag;
     			}
     			System.out.println( "加密成功");		  	
			    bFlag = true;
			}catch (Exception e) {
				System.out.println( "加密失败");
				e.printStackTrace();
			}finally {
				// Both the cipher stream and the source stream are closed whatever the outcome.
				try {
					if (cin != null) {
						cin.close();
					}
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            
        }
		return bFlag;
	}
	
}
