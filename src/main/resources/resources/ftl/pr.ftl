<div class="zc-pr">${content}</div>
