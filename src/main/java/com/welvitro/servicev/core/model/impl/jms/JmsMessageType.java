/*
 * Maps the JMS message interfaces to named kinds, letting callers detect a message's kind, create
 * an empty message of a kind from a session, and render a body as a string. NOTHING stands for the
 * base Message interface and serves as the catch-all, because every message is an instance of it.
 */
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.support.StringUtils;

import jakarta.jms.BytesMessage;
import jakarta.jms.JMSException;
import jakarta.jms.MapMessage;
import jakarta.jms.Message;
import jakarta.jms.ObjectMessage;
import jakarta.jms.Session;
import jakarta.jms.StreamMessage;
import jakarta.jms.TextMessage;

public enum JmsMessageType
{
	TEXT( TextMessage.class ),
	MAP( MapMessage.class ),
	BYTES( BytesMessage.class ),
	STREAM( StreamMessage.class ),
	OBJECT( ObjectMessage.class ),
	NOTHING( Message.class );

	private final Class<? extends Message> associatedClass;

	JmsMessageType( Class<? extends Message> associatedClass )
	{
		this.associatedClass = associatedClass;
	}

	public boolean isInstance( Message message )
	{
		return associatedClass.isInstance( message );
	}

	public Class<? extends Message> getAssociatedClass()
	{
		return associatedClass;
	}

	@Override
	public String toString()
	{
		return StringUtils.capitalize( name() );
	}

	public Message createEmptyMessage( Session session ) throws JMSException
	{
		switch( this )
		{
			case TEXT:
				return session.createTextMessage();
			case MAP:
				return session.createMapMessage();
			case BYTES:
				return session.createBytesMessage();
			case STREAM:
				return session.createStreamMessage();
			case OBJECT:
				return session.createObjectMessage();
			case NOTHING:
				return session.createMessage();
			default:
				throw new RuntimeException( "Not all JMS Message types covered! Unrecognized type: " + this.name() );
		}
	}

	public static String getStringContent( Message message ) throws JMSException
	{
		JmsMessageType type = typeOf( message );
		switch( type )
		{
			case TEXT:
				return ( ( TextMessage ) message ).getText();
			// Map and stream bodies are not extracted field by field; the message's own toString
			// is returned.
			case MAP:
				return message.toString();
			case BYTES:
				// The first reset rewinds the body so the read starts at the beginning; the second
				// rewinds again so later readers of the same message see the whole body. The body
				// is read as a single UTF string.
				BytesMessage bytesMessage = ( BytesMessage ) message;
				bytesMessage.reset();
				String body = bytesMessage.readUTF();
				bytesMessage.reset();
				return body;
			case STREAM:
				return message.toString();
			case OBJECT:
				return ( ( ObjectMessage ) message ).getObject().toString();
			case NOTHING:
				return "";
			default:
				throw new RuntimeException( "Not all JMS Message types covered! Unrecognized type: " );
		}
	}

	/**
	 * NOTHING is skipped in the loop because every message would match it. Kinds are checked in
	 * declaration order, so a message implementing several subtypes gets the first declared one,
	 * for example TEXT before MAP.
	 */
	public static JmsMessageType typeOf( Message message )
	{
		for( JmsMessageType messageType : values() )
		{
			if( messageType != NOTHING && messageType.isInstance( message ) )
			{
				return messageType;
			}
		}

		return NOTHING;
	}
}
