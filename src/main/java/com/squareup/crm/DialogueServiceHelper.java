/*
 * Wraps the DialogueService endpoints for conversations, comments and coupons behind
 * request-building methods. Each method fills a protobuf request builder from plain arguments,
 * calls the service, and returns the result as a Single of SuccessOrFailure. The comment and
 * get-conversation calls also pass that result through rejectIfNot with a check on the response's
 * conversation. The other calls return the service result as is. The injected service is the only
 * state.
 */
package com.squareup.crm;

import androidx.annotation.Nullable;

import com.squareup.api.items.Discount;
import com.squareup.protos.client.dialogue.CreateCommentRequest;
import com.squareup.protos.client.dialogue.CreateCommentResponse;
import com.squareup.protos.client.dialogue.CreateConversationRequest;
import com.squareup.protos.client.dialogue.CreateConversationResponse;
import com.squareup.protos.client.dialogue.CreateCouponRequest;
import com.squareup.protos.client.dialogue.CreateCouponResponse;
import com.squareup.protos.client.dialogue.GetConversationRequest;
import com.squareup.protos.client.dialogue.GetConversationResponse;
import com.squareup.protos.client.dialogue.ListConversationsRequest;
import com.squareup.protos.client.dialogue.ListConversationsResponse;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure;
import com.squareup.server.crm.DialogueService;

import io.reactivex.Single;

import java.util.UUID;

import javax.inject.Inject;

import static com.squareup.receiving.StandardReceiver.rejectIfNot;

public class DialogueServiceHelper {

    private final DialogueService dialogue;

    @Inject public DialogueServiceHelper(DialogueService dialogue) {
        this.dialogue = dialogue;
    }

    public Single<SuccessOrFailure<CreateCommentResponse>> createComment(String conversationToken,
            String comment, UUID requestToken) {
        CreateCommentRequest request = new CreateCommentRequest.Builder()
                .conversation_token(conversationToken)
                .comment(comment)
                .request_token(requestToken.toString())
                .build();
        // rejectIfNot receives a predicate that holds only when the response carries a
        // conversation, so the check covers more than the transport result.
        return dialogue.createComment(request).successOrFailure()
                .map(successOrFailure -> rejectIfNot(successOrFailure,
                        response -> response.conversation != null));
    }

    public Single<SuccessOrFailure<CreateConversationResponse>> createConversation(
            String rolodexContactToken, String comment, UUID requestToken) {
        // Starts from a contact token rather than a conversation token, together with the first
        // comment.
        CreateConversationRequest request =
                new CreateConversationRequest.Builder().contact_token(rolodexContactToken)
                        .comment(comment)
                        .request_token(requestToken.toString())
                        .build();

        return dialogue.createConversation(request).successOrFailure();
    }


    public Single<SuccessOrFailure<GetConversationResponse>> getConversation(
            String dialogueConversationToken) {
        // Every fetch sends opened set to true.
        GetConversationRequest request = new GetConversationRequest.Builder()
                .conversation_token(dialogueConversationToken)
                .opened(true)
                .build();
        return dialogue.getConversation(request).successOrFailure()
                .map(successOrFailure -> rejectIfNot(successOrFailure,
                        response -> response.conversation != null));
    }

    public Single<SuccessOrFailure<ListConversationsResponse>> listConversations(
            @Nullable String paging_key, @Nullable Integer limit) {

        // The paging key and the limit are both nullable and go to the builder exactly as given.
        ListConversationsRequest request = new ListConversationsRequest.Builder()
                .paging_key(paging_key)
                .limit(limit)
                .build();

        return dialogue.listConversations(request).successOrFailure();
    }

    public Single<SuccessOrFailure<CreateCouponResponse>> createCoupon(
            String conversationToken, Discount discount, UUID requestToken) {
        // The whole discount object is sent inside the request, alongside the conversation token
        // and the request token.
        CreateCouponRequest request = new CreateCouponRequest.Builder()
                .conversation_token(conversationToken)
                .discount(discount)
                .request_token(requestToken.toString())
                .build();

        return dialogue.createCoupon(request).successOrFailure();
    }
}
