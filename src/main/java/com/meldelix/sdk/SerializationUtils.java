package com.meldelix.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtils {

	/**
	 * Deserialize an object
	 * @param data Serialized object
	 * @return Deserialized object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
		
		Object result = null;
		
		// Null data returns null instead of throwing. An empty array fails in the
		// ObjectInputStream constructor with an EOFException, because no stream header can be
		// read.
		if (data != null) {
			ObjectInputStream objectStream = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				result = objectStream.readObject();
			}
			finally {
				// Closed in finally so the stream is released even when readObject throws.
				objectStream.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Serialize an object
	 * @param obj Object to be serialized
	 * @return Serialized object
	 * @throws IOException 
	 */
	public static byte[] serialize(Serializable obj) throws IOException {
		
		byte[] result = null;
				
		// A null object returns null instead of an empty array.
		if (obj != null) {
			
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOutputStream);
			
			try {
				objectOutputStream.writeObject(obj);
				result = byteOutputStream.toByteArray();
			}
			finally {
				objectOutputStream.close();
			}
		}
		
		return result;
	}
}
